/*
 * onNewToken stores each new token in two static fields, Token here and AppActivity.mFcmToken, so
 * it can be read without holding the service. onMessageReceived turns each incoming message into a
 * notification. It takes the title and body from the notification payload when there is one and
 * from the data map otherwise. The data entries become extras of the intent that reopens
 * AppActivity.
 */
package org.cocos2dx.javascript;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ak.poker.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push through Firebase Cloud Messaging: keeps the device's token for the game and shows each
 * message as a notification that opens the game with the message's data as extras (GetFcmData).
 */
public class MFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MFirebaseMsgService";

    public static String Token = "";
    private static AppActivity appActivity = null;

    public static void setAppActivity(AppActivity activity) {
        appActivity = activity;
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken: " + token);
        Token = token;
        AppActivity.mFcmToken = token;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived from: " + message.getFrom());
        Map<String, String> data = message.getData();
        RemoteMessage.Notification notification = message.getNotification();
        // When a notification payload is present, any title and body in the data map are ignored.
        String title = notification != null ? notification.getTitle() : data.get("title");
        String body = notification != null ? notification.getBody() : data.get("body");

        Intent intent = new Intent(this, AppActivity.class);
        // CLEAR_TOP closes activities above an already running AppActivity in its task and
        // delivers the intent to it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // FLAG_ONE_SHOT lets the intent be sent once; FLAG_IMMUTABLE is required for apps
        // targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                getString(R.string.default_notification_channel_id))
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Each message posts under id 0, so a new notification replaces the previous one instead
        // of stacking.
        notificationManager.notify(0, builder.build());
    }
}
