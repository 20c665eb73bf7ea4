package com.FentaRel.ParmesharTV;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Keeps the push token for BackgroundService to register, and shows each message in Messaging.
 */
public class fgcmService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Started as a foreground service from Android O on (see StartFirebaseAtBoot), it must
        // call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(
                    new NotificationChannel("PDWAR01", "demo_media", NotificationManager.IMPORTANCE_LOW));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PDWAR01");
            builder.setSmallIcon(R.drawable.logo_16);
            builder.setContentTitle(getString(R.string.app_name));
            startForeground(2, builder.build());
        }
    }

    /**
     * A new token is registered again by BackgroundService.
     */
    @Override
    public void onNewToken(String token) {
        Preferences preferences = new Preferences();
        preferences.setString("token", token);
        preferences.setBoolean("isNewToken", true);
        preferences.setBoolean("regDone", false);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, Messaging.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msgTitle", data.get("msgTitle"));
        intent.putExtra("msgDesc", data.get("msgDesc"));
        startActivity(intent);
    }
}
