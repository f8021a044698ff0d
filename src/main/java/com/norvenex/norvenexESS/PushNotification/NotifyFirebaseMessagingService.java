/*
 * Receives Firebase Cloud Messaging pushes and turns the notification part of each one into a tray
 * notification, which NotifyNotificationManager displays and which opens SplashActivity when
 * tapped. Any exception during receipt or display is logged, and the message is then dropped.
 */
package com.norvenex.norvenexESS.PushNotification;

import android.content.Intent;
import android.util.Log;

import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotifyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message;

        // A message with no notification payload makes getNotification() return null, so the
        // chained call throws and lands in the catch below. Nothing is shown for such a message.
        try {
            message = remoteMessage.getNotification().getBody().toString();
            Log.d(TAG, "FCM From: " + remoteMessage.getFrom());
            Log.d(TAG, "FCM Notification Message Body: " + message);
            sendPushNotification(remoteMessage);
        } catch (Exception e) {
            Log.e(TAG, "FCM Exception: " + e.getMessage());
        }
    }

    //this method will display the notification
    private void sendPushNotification(RemoteMessage remoteMessage) {
        try {
            String title = remoteMessage.getNotification().getTitle();
            String message = remoteMessage.getNotification().getBody();
            String imageUrl = remoteMessage.getNotification().getIcon();

            NotifyNotificationManager mNotificationManager = new NotifyNotificationManager(getApplicationContext());
            // Tapping the notification always launches SplashActivity, whatever the message
            // content.
            Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);

            if (imageUrl == null || imageUrl.isEmpty())
                mNotificationManager.showSmallNotification(title, message, resultIntent);
            else
                mNotificationManager.showSmallNotification(title, message, resultIntent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }

    }
}
