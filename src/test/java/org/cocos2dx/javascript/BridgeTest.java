/*
 * Checks the bridge from AppActivity into the game and the device facts the game can query.
 * Scripts from callJS, from dispatchNativeResultEvent and from clipboard callbacks are read back
 * in call order through Engine.scripts, which takes them from the bridge's log tag. The remaining
 * tests read the version, package and debug flag, map Wi-Fi and mobile states to a status code,
 * format the sticky battery broadcast, and pass clipboard text to a callback in encoded form.
 * Every test starts a fresh AppActivity through Engine.start.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void callsAndEventsReachTheEngine() {
        AppActivity app = Engine.start();

        // A string argument goes into the apply array verbatim. A JSONArray is written through its
        // string form, so ("a", 2) becomes ["a",2].
        app.callJS("onRoom", "7,\"vip\"");
        app.callJS("onSeats", new JSONArray().put("a").put(2));
        app.dispatchNativeResultEvent("payResult", 1, "ok", "{\"order\":\"é-42\"}");

        List<String> scripts = Engine.scripts();
        assertEquals(Engine.call("onRoom", "7,\"vip\""), scripts.get(0));
        assertEquals(Engine.call("onSeats", "[\"a\",2]"), scripts.get(1));
        // Matches the script that builds a cc.Event.EventCustom named payResult, sets as user data
        // a string holding escaped JSON with result 1, message "ok" and data, and dispatches it.
        // Each backslash-quote in the script needs four backslashes plus a quote in this Java
        // regex. Group 1 captures the encoded data, which contains no backslash.
        Matcher event = Pattern.compile("var event = new cc\\.Event\\.EventCustom\\(\"payResult\", false\\);"
                + "event\\.setUserData\\(\"\\{\\\\\"result\\\\\": 1, \\\\\"message\\\\\": \\\\\"ok\\\\\" , \\\\\"data\\\\\": \\\\\"([^\\\\]*)\\\\\"\\}\"\\);"
                + "cc\\.director\\.dispatchEvent\\(event\\);").matcher(scripts.get(2));
        assertTrue(scripts.get(2), event.matches());
        // Decoding restores the non-ASCII "é", so the data crosses the script unharmed. Null
        // encodes to "" and "" decodes to "", so callers get an empty string rather than an error.
        assertEquals("{\"order\":\"é-42\"}", AppActivity.eventDataDecode(event.group(1)));
        assertEquals("aGk=", AppActivity.eventDataEncode("hi"));
        assertEquals("", AppActivity.eventDataEncode(null));
        assertEquals("", AppActivity.eventDataDecode(""));
    }

    @Test
    public void appFacts() {
        AppActivity app = Engine.start();

        // These values come from the test build: version 1.0, code 1, package com.ak.poker.
        assertEquals("1.0", AppActivity.getVersionName());
        assertEquals(1, AppActivity.getVersionCode());
        assertEquals("com.ak.poker", AppActivity.getPackageTypeByName());
        assertNotNull(AppActivity.getAndroidID());
        assertFalse(AppActivity.isDebug());
        // isDebug reads the flags at each call, so setting FLAG_DEBUGGABLE on the live
        // ApplicationInfo flips its answer without a restart.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AppActivity.isDebug());
    }

    @Test
    public void networkStatus() {
        AppActivity app = Engine.start();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobileOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);

        // Status codes are 2 when only Wi-Fi is connected, 1 once mobile is connected too (mobile
        // wins even with Wi-Fi up), and 0 when nothing is connected.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setActiveNetworkInfo(wifi);
        assertEquals(2, AppActivity.getConnectStatus());
        assertTrue(AppActivity.networkReachable());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        assertEquals(1, AppActivity.getConnectStatus());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        // With no active network, networkReachable turns false as well.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(0, AppActivity.getConnectStatus());
        assertFalse(AppActivity.networkReachable());
    }

    @Test
    public void batteryStatus() {
        AppActivity app = Engine.start();

        // getBatteryStatusInfo reads the sticky ACTION_BATTERY_CHANGED broadcast and formats
        // level_scale_status. For example, 45, 100 and CHARGING give "45_100_under charge", and
        // FULL gives "charged".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("45_100_under charge", AppActivity.getBatteryStatusInfo());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("100_100_charged", AppActivity.getBatteryStatusInfo());
    }

    @Test
    public void clipboardTextGoesToTheCallbackEncoded() {
        AppActivity app = Engine.start();

        // The first read should hand the callback the encoded text in quotes. After the clip is
        // cleared, the callback is called with no argument.
        AppActivity.copyStrToClip("room 7 你好");
        AppActivity.getSysClipboardText("onClip");
        app.getSystemService(ClipboardManager.class).clearPrimaryClip();
        AppActivity.getSysClipboardText("onClip");

        List<String> scripts = Engine.scripts();
        assertEquals(Engine.call("onClip", "\"" + AppActivity.eventDataEncode("room 7 你好") + "\""), scripts.get(0));
        assertEquals(Engine.call("onClip", ""), scripts.get(1));
    }
}
