// Stand-in for the Unity engine's player view (the engine is a host program, not rebuilt here):
// a FrameLayout, and UnitySendMessage logs what would reach the game's scripts under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // This stub only logs the call, unlike Unity, where it calls the named method on the
        // scripts of that GameObject.
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
