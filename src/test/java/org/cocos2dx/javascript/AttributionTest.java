/*
 * Checks three start-up paths on a Robolectric run of the app: events reported before attribution
 * is initialised stay out of the Adjust package queue, a deferred Facebook app link ends up stored
 * by Adjust as a raw referrer, and billing setup reports unavailable and closes when the activity
 * is destroyed. Adjust and the app link work finish on other threads, so the first two tests poll
 * with within10s before asserting. tearDownAdjust runs after every test and resets the static
 * Adjust state and the deferred link, so no test inherits another's queue, referrer or link.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.android.billingclient.api.BillingClient;
import com.facebook.applinks.AppLinkData;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    /**
     * Polls the condition every 20 ms until it holds or 10 s pass. The sleep sits in the update
     * clause, so the first check runs at once. On timeout it returns false, so the caller's
     * assertTrue fails instead of waiting forever.
     */
    private static boolean within10s(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    @After
    public void tearDownAdjust() {
        // The teardown option, given the application context, resets Adjust's process-wide state
        // between tests.
        AdjustTestOptions options = new AdjustTestOptions();
        options.teardown = true;
        options.context = RuntimeEnvironment.getApplication();
        Adjust.setTestOptions(options);
        // Clears the deferred link that deferredFacebookLinkReachesAdjustAsReferrer sets, so a
        // later start does not read it again.
        AppLinkData.setDeferredAppLink(null, null);
    }

    @Test
    public void reportedEventIsQueuedOnlyAfterAdjustInit() throws Exception {
        // isInit is a private static flag, so its value outlives a test. Forcing it to false makes
        // the first report happen before init, as on a fresh start.
        Field isInit = AdjustHelper.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false); // as in a new process, before the start
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        AppActivity.commonReportEvent("early1", "stage", "before");
        // Offline mode keeps Adjust from sending, so tracked events stay in the queue file read
        // below.
        Adjust.setOfflineMode(true);
        AdjustHelper.initActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AdjustHelper.init("abcdef123456", "sandbox", new Integer[0]);
        AppActivity.commonReportEvent("late22", "stage", "after");

        File queue = new File(context.getFilesDir(), "AdjustIoPackageQueue");
        // Waits until "late22" is written. Only after that does the absence of "early1" mean
        // something, because the queue then reflects both report calls. ISO-8859-1 maps every byte
        // to a character, so the binary queue file can be searched as text.
        assertTrue(within10s(() -> {
            try {
                return new String(Files.readAllBytes(queue.toPath()), StandardCharsets.ISO_8859_1).contains("late22");
            } catch (java.io.IOException e) {
                return false;
            }
        }));
        String queued = new String(Files.readAllBytes(queue.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(queued.contains("{\"stage\":\"after\"}"));
        assertFalse(queued.contains("early1"));
    }

    @Test
    public void deferredFacebookLinkReachesAdjustAsReferrer() throws Exception {
        AppLinkData.setDeferredAppLink(Uri.parse("fb1234://app://invite/42"), "spring_ad");
        Engine.start();

        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE);
        assertTrue(within10s(() -> prefs.contains("raw_referrers")));
        // raw_referrers holds a JSON array of arrays, and the referrer string is the first entry
        // of the first inner array.
        assertEquals("utm_source=facebook&utm_medium=cpc&utm_content=invite/42&fb_ref=spring_ad",
                new JSONArray(prefs.getString("raw_referrers", "")).getJSONArray(0).getString(0));
    }

    @Test
    public void billingAnswersUnavailableAndEndsWithTheActivity() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();

        // Under Robolectric no billing service answers, so setup finishes with
        // BILLING_UNAVAILABLE, which GooglePayHelper logs under its own tag.
        assertTrue(ShadowLog.getLogsForTag("GooglePayHelper").stream()
                .anyMatch(log -> log.msg.startsWith("onBillingSetupFinished: " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)));
        assertEquals("", AppActivity.getAdvertisingId());
        // Destroying the activity must close the shared billing client, seen as the CLOSED
        // connection state.
        controller.destroy();
        assertEquals(BillingClient.ConnectionState.CLOSED, GooglePayHelper.getInstance().mBillingClient.getConnectionState());
    }
}
