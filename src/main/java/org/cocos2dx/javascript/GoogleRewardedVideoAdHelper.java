package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;

/** Google Mobile Ads for the game's rewarded videos, initialised at the start. */
public class GoogleRewardedVideoAdHelper {
    private static GoogleRewardedVideoAdHelper instance;

    static GoogleRewardedVideoAdHelper getInstance() {
        if (instance == null) {
            instance = new GoogleRewardedVideoAdHelper();
        }
        return instance;
    }

    public void init(AppActivity app) {
        Log.d("GoogleRewardedVideoAd", "init");
        MobileAds.initialize(app);
    }
}
