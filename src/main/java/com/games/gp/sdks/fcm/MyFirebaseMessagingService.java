/*
 * Receives Firebase Cloud Messaging callbacks and turns notification messages into local system
 * notifications. onMessageReceived takes the body from the notification payload. It takes the
 * title from the data payload's "title" key when present, and otherwise from the notification.
 * sendNotification then builds a notification whose tap launches NotifactionReceiver through a
 * PendingIntent that carries every data entry as an extra. onNewToken passes a refreshed token to
 * FCMTokenManager, which marks the token for re-upload.
 */
package com.games.gp.sdks.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null){
            return;
        }

        // Data-only messages carry no notification payload and are dropped here, so nothing is
        // shown for them.
        if (remoteMessage.getNotification() == null){
            return;
        }

        Logger.e("getFrom: " + remoteMessage.getFrom());
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
        Logger.e("getTo: " + remoteMessage.getTo());
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
        Logger.e("getTtl: " + remoteMessage.getTtl());

        String title = remoteMessage.getNotification().getTitle();
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0){
            Logger.e("Message getData: " + remoteMessage.getData());

            // A "title" entry in the data payload overrides the notification title.
            if (remoteMessage.getData().containsKey("title")){
                title = remoteMessage.getData().get("title");
            }
        }


        if (remoteMessage.getNotification() != null) {
            Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());
            try {
                // Throwable is caught so that a failure while building or posting the notification
                // does not escape the messaging callback.
                sendNotification(remoteMessage.getNotification().getBody(), title, remoteMessage.getData());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

    }

    private void handleNow() {
        Logger.e("Short lived task is done.");
    }


    private void sendNotification(String messageBody,String title,Map<String, String> data) {
        // Builds the notification from the service, so it is shown whether or not an activity is
        // current.
        final Context context = this;
        // NotifactionReceiver is started as an activity through PendingIntent.getActivity.
        // SINGLE_TOP reuses an instance already on top instead of stacking a new one.
        Intent intent = new Intent(context, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Every data key and value is copied as a string extra, so the launched activity sees the
        // same fields the message carried.
        if(data != null){
            for (String k : data.keySet()){
                intent.putExtra(k, data.get(k));
            }
        }

        // The current time in milliseconds, cast to int, is the request code. Each notification
        // therefore gets its own PendingIntent with its own extras instead of matching an earlier
        // one. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;

        // From Android 8.0 a channel is required. Creating "google_fcm" again with the same id
        // does not add a second channel. On these versions the channel's low importance, not the
        // builder's sound, decides how the notification alerts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String notificationChan = "google_fcm";
            NotificationChannel notificationChannel = new NotificationChannel(notificationChan,notificationChan,NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(context)
                    .setChannelId(notificationChan)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(Utils.getId(context, "icon", "mipmap"))
                    .build();
        }else{
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(Utils.getId(context, "icon", "mipmap"))
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            notification = notificationBuilder.build();
        }


        // Using the time as the notification id keeps each message as a separate entry. Two
        // messages posted in the same millisecond share an id, and the later one replaces the
        // earlier.
        notificationManager.notify((int)System.currentTimeMillis(), notification);
    }


    /**
     * Logs the new token and hands it to FCMTokenManager, which clears the uploaded flag so that
     * the next doUploadToken call posts a token. Exceptions are swallowed so the callback itself
     * does not fail.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("Unity", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken());
        Log.e("Unity", "onNewToken: " + token);
        try {
            FCMTokenManager.sendRegistrationToServer(this, token);
        }catch (Exception ex){
            return;
        }
    }
}
