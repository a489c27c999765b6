/*
 * Checks bridge calls that start other apps or system screens: app settings, permission requests,
 * web links, the market, a Facebook page, SMS, and share choosers. Each check takes the next
 * activity the shadow saw started. install and handler seed the shadow package manager with
 * installed packages and intent handlers, so branches that depend on which apps are present can be
 * reached.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OutsideAppsTest {
    /**
     * Registers a package by name alone, which is enough for the presence checks below.
     */
    private static void install(AppActivity app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds a ResolveInfo naming packageName as the handling package and packageName.Main as its
     * activity, with an empty ApplicationInfo attached.
     */
    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        return info;
    }

    @Test
    public void settingsAndPermissions() {
        AppActivity app = Engine.start();

        // Settings open as APPLICATION_DETAILS_SETTINGS for this app's package: URI.
        AppActivity.openSettingActivity();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.ak.poker", settings.getDataString());

        // The permission array and request code 5 reach the request unchanged.
        AppActivity.getPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 5);
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{android.Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void linksMarketAndFacebookPage() {
        AppActivity app = Engine.start();

        AppActivity.openWebView("https://example.com/rules");
        assertEquals("https://example.com/rules", shadowOf(app).getNextStartedActivity().getDataString());
        // An empty URL starts nothing, so no next activity is recorded.
        AppActivity.openWebView("");
        assertNull(shadowOf(app).getNextStartedActivity());

        Uri market = Uri.parse("market://details?id=com.ak.poker");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), handler("com.android.vending"));
        AppActivity.openAppMarket("com.ak.poker");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("market://details?id=com.ak.poker", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        AppActivity.openFacebookPage("123", "https://www.facebook.com/poker");
        assertEquals("https://www.facebook.com/poker", shadowOf(app).getNextStartedActivity().getDataString());
        install(app, "com.facebook.katana");
        AppActivity.openFacebookPage("123", "https://www.facebook.com/poker");
        assertEquals("fb://page/123", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void smsAndShares() {
        AppActivity app = Engine.start();
        install(app, "com.android.mms");

        // SMS goes out as SENDTO to smsto:<number>, with the text in the sms_body extra.
        AppActivity.startSMS("5550100", "Join my table");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550100", sms.getDataString());
        assertEquals("Join my table", sms.getStringExtra("sms_body"));

        // In shareAction, the first argument becomes the text, the second the subject, and the
        // third the chooser title.
        AppActivity.shareAction("Join my table", "Poker", "Share with");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join my table", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Poker", share.getStringExtra(Intent.EXTRA_SUBJECT));

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Two handlers answer a text/plain send. The Messenger share must make com.facebook.orca
        // the chooser's main intent, carrying its own text. The other handler must be the single
        // initial intent with the plain text, so Messenger is not listed twice.
        packages.addResolveInfoForIntent(send, handler("com.facebook.orca"));
        packages.addResolveInfoForIntent(send, handler("com.example.chat"));
        AppActivity.shareAction_SpecialFbMessenger("Join my table", "Join my table on Messenger", "Poker", "Share with");
        chooser = shadowOf(app).getNextStartedActivity();
        Intent messenger = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.orca", messenger.getComponent().getPackageName());
        assertEquals("Join my table on Messenger", messenger.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("Join my table", ((Intent) others[0]).getStringExtra(Intent.EXTRA_TEXT));
    }
}
