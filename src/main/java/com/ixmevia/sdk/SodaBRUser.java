/*
 * Passes plugin user calls to the SodaWELTANIA singleton. Creating this adapter starts that
 * singleton's initialisation, and each user method after that is a direct pass-through.
 */
package com.ixmevia.sdk;

import android.Manifest;
import android.app.Activity;

import com.ixmevia.sdk.utils.Arrays;

/**
 * Forwards user calls to the SodaWELTANIA singleton.
 */
public class SodaBRUser extends SodaUserAdapter
{
    private Activity context;
    /**
     * isSupportMethod checks names against this list, so a method name not listed here is reported
     * as unsupported.
     */
    private String[] supportedMethods = { "login", "logout", "submitExtraData", "exit" };

    public SodaBRUser(Activity context)
    {
        this.context = context;
        // Construction is what starts the third-party init flow. The singleton's login, logout and
        // role reporting do nothing until its init callback reports success.
        SodaWELTANIA.getInstance().initSDK(SodaSDK.getInstance().getSDKParams());
    }

    @Override
    public void login()
    {
        SodaWELTANIA.getInstance().login();
    }

    @Override
    public void logout()
    {
        SodaWELTANIA.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData extraData)
    {
        SodaWELTANIA.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exit(){
        SodaWELTANIA.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String functionName)
    {
        return Arrays.contain(supportedMethods, functionName);
    }
    @Override
    public String[] getPermissionArray(){
        // This adapter declares the camera as the only permission it needs.
        return new String[]{Manifest.permission.CAMERA};
    }
}
