/*
 * init must run before execute, which passes the application context kept by init to
 * Adjust.setReferrer on a new thread. That thread reads whatever referrer is set when it runs, so
 * setReferrer should come first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;

/**
 * Hands the install referrer built from a deferred Facebook app link
 * (utm_source=facebook&utm_medium=cpc&utm_content=...&fb_ref=...) to Adjust, off the main thread.
 */
public class s2sReferrerReceiver {
    private static s2sReferrerReceiver instance;

    static s2sReferrerReceiver getInstance() {
        if (instance == null) {
            instance = new s2sReferrerReceiver();
        }
        return instance;
    }

    private Context mContext = null;
    /**
     * volatile because execute's thread reads it; it stays "" until setReferrer is called.
     */
    private volatile String mReferrer = "";

    public boolean isInit() {
        return mContext != null;
    }

    public void init(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    public void execute() {
        new Thread(() -> {
            Log.d("s2sReferrerReceiver", "referrer: " + mReferrer);
            Adjust.setReferrer(mReferrer, mContext);
        }).start();
    }
}
