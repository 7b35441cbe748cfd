package com.elvorix.common;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvorix.util.AppLogger;
import com.elvorix.util.AssetTextReader;
import com.elvorix.util.InstallHelper;
import com.elvorix.util.ScreenSize;
import com.elvorix.br.EventReporter;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Method;

/**
 * UnityPlayerActivity 子类
 * 在JamLauncher启动的时候先安装apk
 * 然后加载游戏的资源
 * 在加载完资源后需要调用hideSplash
 */
public class JamUnityActivity extends UnityPlayerActivity {
	/**
	 * Null whenever no splash is attached; SplashRemover sets it back to null after removing the
	 * view.
	 */
	ImageView splashView = null;
	
	/**
	 * 显示启动页图片
	 */
	private void showSplash(){
		// Only one splash at a time; a second call while one is shown does nothing.
		if(splashView != null)
			return;
		
		Drawable imgLoading = JamLaunchActivity.loadDrawable(this, "loading");
		if(imgLoading == null){
			AppLogger.warn("can not found loading img for unity activity splashing");
			return;
		}
		
		// 配置图片设置
		splashView = new ResizableImageView(this);
		splashView.setImageDrawable(imgLoading);

		/**
		 * 设置展示样式 不缩放 居中显示 背景色填充，其他美术自己控制
		 */
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT
        		
        	);
        splashView.setBackgroundColor(Color.parseColor("#36c3e5"));
        splashView.setScaleType(ImageView.ScaleType.CENTER);
         
        splashView.setAdjustViewBounds(true);
        
        // we need to continue adding new content as it has to be in the view hierarchy in order to be drawn by the system
        mUnityPlayer.addView(splashView, layoutParams);
        
    	// Fit the image's height to the screen's shorter side, then centre it along the longer
    	// side. E.g. an 800x600 image on 1920x1080 scales to a width of ceil(800*1080/600)=1440,
    	// so the margin is ceil((1920-1440)*0.5)=240.
    	int[] wh = new int[2];
    	ScreenSize.readSize(this, wh);
    	int min = wh[0]<wh[1]?wh[0]:wh[1];
    	int max = wh[0]>wh[1]?wh[0]:wh[1];

    	int imgAllWidth = (int)Math.ceil((float)imgLoading.getIntrinsicWidth() * min/ imgLoading.getIntrinsicHeight() );
    	int margin =  (int)Math.ceil( (max - imgAllWidth) * 0.5);
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(splashView.getLayoutParams());
        margins.setMargins(margin,  // left
        		0,                  // top
        		margin + margins.width,   // right
        		margins.height);// bottom
        
    	splashView.setLayoutParams(new FrameLayout.LayoutParams(margins));
	}

	/**
	 * 移除启动页图片
	 */
	public void hideSplash(){
		if(splashView == null)
			return;

		// Views may only be changed on the UI thread, so removal is posted there and this can be
		// called from any thread.
		runOnUiThread(new SplashRemover(this));
	}
	
	/**
	 * 添加其他的apk资源
	 * @param apk
	 */
	public void addOtherAPKResources(File apk){
        // Each APK's assets go into a zip of their own under the extract dir, named after the APK file.
        File assetsExtractTo = new File(AssetTextReader.getExtractDir(), apk.getName());
        try{
            AssetTextReader.extractApk(getResources(), apk.toString(), assetsExtractTo, false);
            AssetManager am = this.getResources().getAssets();
            // 执行addAssetPath方法
            Method method = am.getClass().getMethod("addAssetPath", String.class);
            method.invoke(am, assetsExtractTo.getPath());
        }catch(Exception ex){
        	// Failures are logged and swallowed; the caller is not told, and the extra assets are
        	// simply missing.
        	ex.printStackTrace();
        	AppLogger.error("can not addOtherAPKResources:" + ex.toString() );
        }
	}


	/**
	 * Override父类的 getPackageCodePath 方法
	 */
	@Override
	public String getPackageCodePath(){
		// Points the code path at the APK found by InstallHelper, not the one the platform
		// reports.
		return InstallHelper.getApkPath(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	AppLogger.info("JamUnity Activity start onCreate ...");

    	// 在启动的时候 应该之后的第一个页面主要是安装资源包
    	EventReporter.report(1051, "" );

    	// 安装资源，提取需要安装的资源部分
    	InstallHelper.install(this, new InstallCallback(this) );
        
    	EventReporter.report(1052, "" );
        
        // 调用父类的onCreate方法，至此当前游戏的代码部分
        super.onCreate(savedInstanceState);

    	AppLogger.info("JamUnity Activity finish onCreate ...");

    	// Same splash setup as showSplash. The guard keeps a splash from being added twice.
    	if(splashView != null)
    		return;
        
        // 先读取loading图片
        Drawable imgLoading = JamLaunchActivity.loadDrawable(this, "loading");
        if(imgLoading == null){
            AppLogger.warn("can not found loading img for unity activity splashing");
            return;
        }
        
        // 配置图片设置
        splashView= new ResizableImageView(this);
        splashView.setImageDrawable(imgLoading );

        /**
         * 设置展示样式 不缩放 居中显示 背景色填充，其他美术自己控制
         */
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT
                
            );
        splashView.setBackgroundColor(Color.parseColor("#36c3e5"));
        splashView.setScaleType(ImageView.ScaleType.CENTER);
         
        splashView.setAdjustViewBounds(true);
        
        // we need to continue adding new content as it has to be in the view hierarchy in order to be drawn by the system
        mUnityPlayer.addView(splashView, layoutParams);
        
        // Same centring maths as showSplash: height fits the shorter side, margin is half the
        // leftover of the longer side.
        int[] wh = new int[2];
        ScreenSize.readSize(this, wh);
        int min = wh[0]<wh[1]?wh[0]:wh[1];
        int max = wh[0]>wh[1]?wh[0]:wh[1];

        int imgAllWidth = (int)Math.ceil((float)imgLoading.getIntrinsicWidth() * min/ imgLoading.getIntrinsicHeight() );
        int margin =  (int)Math.ceil( (max - imgAllWidth) * 0.5);
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(splashView.getLayoutParams());
        margins.setMargins(margin,  // left
                0,                  // top
                margin + margins.width,   // right
                margins.height);// bottom
        
        splashView.setLayoutParams(new FrameLayout.LayoutParams(margins));
    }
}
