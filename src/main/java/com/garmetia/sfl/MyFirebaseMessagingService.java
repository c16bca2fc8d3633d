/*
 * Receives Firebase Cloud Messaging pushes and turns a data payload that has a "message" key into
 * a system notification. The title comes from the payload's "title" key, or is "League" when that
 * key is missing. createNotification caches the NotificationManager in a field, makes sure the
 * "League Notifications" channel exists on Android O and later, and posts with the fixed id 0, so
 * each new message replaces the one on screen. Tapping the notification opens MainActivity.
 * onNewToken passes each refreshed registration token to MainActivity.instance.
 */
package com.garmetia.sfl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set by the first createNotification call from the context it receives, then reused on later
     * calls.
     */
    private NotificationManager notificationManager;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());


            Map<String , String > myMap = remoteMessage.getData();
            String notificationTitle = "League";
            if( myMap.containsKey("title") ){
                notificationTitle = myMap.get("title");
            }
            // Without a "message" key nothing is shown, even when a title was sent.
            if( myMap.containsKey("message") ){

                // The base context is used for the system service lookup, the builder and the
                // PendingIntent.
                createNotification( notificationTitle , myMap.get("message").toString() , getBaseContext() );
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Posts a notification with id 1 on the same channel id. On O and later it first registers a
     * channel with lights, a green light colour and a vibration pattern.
     */
    private void sendNotification(String title ,String messageBody ) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once. FLAG_IMMUTABLE is the explicit
        // mutability that Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("League Notifications", "League Notifications", importance);
            channel.setDescription("League Notifications");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "League Notifications")
                .setLargeIcon( BitmapFactory.decodeResource(  getResources() ,  R.drawable.icon))
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 differs from createNotification's id 0, so notifications from both methods can be
        // on screen together.
        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
    }

    public  void createNotification( String title , String content , Context context ) {

        if ( notificationManager == null ) {

            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder;

        // Build notification, setup channel, set priority, etc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // An existing channel keeps its settings, so importance, light colour and
                // vibration here take effect only when the channel is first created on a device.
                if ( notificationManager.getNotificationChannel("League Notifications") == null) {
                    NotificationChannel mChannel = new NotificationChannel("League Notifications", "League Notifications", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setLightColor( Color.GREEN );
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            // The lookup is repeated, so this second creation block, with its vibration pattern,
            // runs only if the channel is still missing.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("League Notifications");

            if ( notificationChannel == null ) {

                notificationChannel = new NotificationChannel("League Notifications", "League Notifications", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel( notificationChannel );
            }

            mBuilder = new NotificationCompat.Builder(context, "League Notifications");

            Intent ii = new Intent(context, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a running MainActivity at the top of the stack gets
            // the intent through onNewIntent instead of being recreated.
            ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 reuses one PendingIntent for every notification; the tap opens
            // MainActivity without any message data.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, ii, PendingIntent.FLAG_IMMUTABLE);

            // DEFAULT_ALL asks for the default sound, vibration and lights. On O and later the
            // channel's settings decide these instead.
            mBuilder.setContentTitle(title)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setSmallIcon(R.drawable.icon)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setTicker(title)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        }
        else {

            // Before O, NotificationCompat ignores the channel id, and setPriority below takes the
            // place of channel importance.
            mBuilder = new NotificationCompat.Builder(context, "League Notifications");

            Intent ii = new Intent(context, MainActivity.class);
            ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, ii, PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentTitle(title)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setSmallIcon(R.drawable.icon)
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification;

        notification = mBuilder.build();
        // A fixed id means each new message replaces the notification that is currently shown
        // instead of stacking.
        int id = 0;
        notificationManager.notify(id, notification);
    }

    @Override
    public void onNewToken( String notificationId ) {

        Log.d( TAG , "Refreshed token: " + notificationId );
        // Assumes MainActivity.instance has already been set; the token is kept on that object,
        // not in this service.
        MainActivity.instance.notificationId = notificationId;
    }
}
