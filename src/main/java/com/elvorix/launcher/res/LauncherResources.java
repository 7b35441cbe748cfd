/*
 * Looks up resources by name with getIdentifier in the context's own package. A missing name gives
 * id 0, so getDrawable returns null and getString returns the name. Images are decoded smaller
 * when the target size allows it.
 */
package com.elvorix.launcher.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.elvorix.util.context.LauncherContext;

/**
 * The launcher's resource pack: the app's own layouts, drawables and strings, looked up by name.
 */
public final class LauncherResources {
    private final Context context;

    public LauncherResources(Context context) {
        this.context = context;
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 when there is no match, which every caller checks except
        // getLayoutId.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public View inflateLayout(LauncherContext launcherContext, String name) {
        // A missing layout passes id 0 straight to the inflater. The root is null, so the layout's
        // own root layout_ attributes are not applied. The view is themed by launcherContext, not
        // by the stored context.
        return LayoutInflater.from(launcherContext).inflate(getLayoutId(name), null);
    }

    /** The drawable of that name, or null when the pack has none. */
    public Drawable getDrawable(String name) {
        int id = getId(name, "drawable");
        // The drawable is resolved against the stored context's theme, so theme attributes in it
        // take that theme's values.
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    /** The string of that name, or the name itself when the pack has none. */
    public String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? name : context.getString(id);
    }

    /** Decodes the image, scaled down by a power of two while it stays at least width x height. */
    public static Bitmap decodeBitmap(Resources resources, int id, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        int sampleSize = 1;
        // For example, a 2000x1000 image with a 400x300 target gives 2, because the next halving
        // leaves a height of 250, below 300. The decoded bitmap is then 1000x500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
