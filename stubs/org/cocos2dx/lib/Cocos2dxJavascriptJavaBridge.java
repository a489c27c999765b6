/*
 * Stand-in for the Cocos2d-x engine's JavaScript engine (not rebuilt here): each script it is
 * handed goes to the log under this class's tag, so whoever hosts the app can read what the game
 * was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
