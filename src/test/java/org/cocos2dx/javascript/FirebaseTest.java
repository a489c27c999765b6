/*
 * Checks the Firebase paths that need no network. An invite link is built from the host domain and
 * the social and google settings. Short-link and opened-link requests are made without Play
 * services. A new FCM token becomes readable by the game. A received data message is shown as a
 * notification whose tap intent reopens AppActivity with its data. Each test starts AppActivity
 * first, and the messaging tests create the service through Robolectric.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    @Test
    public void inviteLinkCarriesDomainDeepLinkAndConfiguredParameters() {
        Engine.start();
        AppActivity.InviteSetHostDoman("https://akpoker.page.link");
        // Settings are grouped: social title and imageUrl become the st and si parameters, and
        // google source and campaign become utm_source and utm_campaign.
        AppActivity.InviteSetSocialConfig("social", "title", "Join my table");
        AppActivity.InviteSetSocialConfig("social", "imageUrl", "https://example.com/table.png");
        AppActivity.InviteSetSocialConfig("google", "source", "game");
        AppActivity.InviteSetSocialConfig("google", "campaign", "invite");

        // The second argument is the minimum app version, carried as amv "3". The deep link goes
        // in the link parameter, and the package goes in apn.
        Uri link = FirebaseHelper.getInstance().buildDeepLink(Uri.parse("https://example.com/invite?player=42"), 3);

        assertEquals("akpoker.page.link", link.getHost());
        assertEquals("https://example.com/invite?player=42", link.getQueryParameter("link"));
        assertEquals("com.ak.poker", link.getQueryParameter("apn"));
        assertEquals("3", link.getQueryParameter("amv"));
        assertEquals("Join my table", link.getQueryParameter("st"));
        assertEquals("https://example.com/table.png", link.getQueryParameter("si"));
        assertEquals("game", link.getQueryParameter("utm_source"));
        assertEquals("invite", link.getQueryParameter("utm_campaign"));
    }

    @Test
    public void shortLinkAndOpenedLinkFailWithoutPlayServices() {
        Engine.start();
        AppActivity.InviteSetHostDoman("https://akpoker.page.link");

        AppActivity.getShortDeepLink("42", "onShortLink");
        AppActivity.InviteGetUrlData("onInviteData");

        // The answer is not there right after the calls, so awaitScripts idles the main looper
        // until at least one script appears. At that moment the list must hold only the short
        // link's failure, 0.
        assertEquals(List.of(Engine.call("onShortLink", "0")), Engine.awaitScripts(1));
    }

    @Test
    public void newTokenIsWhatTheGameReads() {
        Engine.start();
        MFirebaseMessagingService service = Robolectric.buildService(MFirebaseMessagingService.class).create().get();

        service.onNewToken("fcm-token-1");

        // The token given to onNewToken must come back from both getters.
        assertEquals("fcm-token-1", AppActivity.getNewToken());
        assertEquals("fcm-token-1", AppActivity.getFcmToken());
    }

    @Test
    public void messageIsNotifiedAndOpensTheGameWithItsData() throws Exception {
        AppActivity app = Engine.start();
        MFirebaseMessagingService service = Robolectric.buildService(MFirebaseMessagingService.class).create().get();

        // The message carries data only. The notification takes its title and text from the data's
        // title and body.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("title", "Daily bonus").addData("body", "Your chips are waiting").addData("room", "7").build());

        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        // The notification must use the app's default channel, whose id comes from a string
        // resource.
        assertEquals(app.getString(com.ak.poker.R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Daily bonus", shadowOf(notification).getContentTitle());
        assertEquals("Your chips are waiting", shadowOf(notification).getContentText());

        // The tap intent targets AppActivity. Starting a new AppActivity with it makes GetFcmData
        // return the data as JSON, including "room".
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, open).setup();
        assertEquals("7", new JSONObject(AppActivity.GetFcmData()).getString("room"));
    }
}
