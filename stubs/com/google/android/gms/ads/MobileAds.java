/*
 * Stand-in for Google Mobile Ads (an ad service is not rebuilt here): only the member the project
 * calls. Initialising it loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize: " + context.getPackageName());
    }
}
