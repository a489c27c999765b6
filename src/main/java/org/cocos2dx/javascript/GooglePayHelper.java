package org.cocos2dx.javascript;

import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Google Play Billing's connection, following the activity's life: connected at init, connected
 * again on resume when it is not ready, ended on destroy.
 */
public class GooglePayHelper {
    private static final String TAG = "GooglePayHelper";

    private static GooglePayHelper instance;

    static GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    BillingClient mBillingClient = null;

    private final BillingClientStateListener mStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode()
                    + " " + billingResult.getDebugMessage());
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.d(TAG, "onBillingServiceDisconnected");
        }
    };

    public void init(AppActivity app) {
        Log.d(TAG, "init");
        mBillingClient = BillingClient.newBuilder(app)
                .setListener((billingResult, purchases) ->
                        Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode()))
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(mStateListener);
    }

    /** Play Billing 5 delivers its results through its listeners, not through activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
        if (mBillingClient != null && !mBillingClient.isReady()) {
            mBillingClient.startConnection(mStateListener);
        }
    }

    /** The connection stays open while the activity is paused. */
    public void onPause() {
    }

    public void onDestroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }
}
