/*
 * Posts a high-importance notification whose text is the given code, then hands back its builder;
 * on API 26 and later it first registers the channel the notification is posted to.
 */
package com.zenvatix.quickrank.Config.Util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the notification that shows the activation code.
 */
public class NotifycationManager {
    private static final String CHANNEL_ID = "kode_aktivasi";
    /**
     * One fixed id means each new code replaces the previous notification instead of adding a
     * second one.
     */
    private static final int NOTIFICATION_ID = 1;

    public static NotificationCompat.Builder showNotif(Activity activity, String code) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one again with the same id does not add
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Kode Aktivasi",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Kode Aktivasi QuickRank")
                .setContentText(code)
                .setAutoCancel(true);
        // The builder is returned after posting, so changes a caller makes to it show only if it
        // notifies again.
        manager.notify(NOTIFICATION_ID, builder.build());
        return builder;
    }
}
