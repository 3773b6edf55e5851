package com.velvivel.hexnoderemote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class Util {

    public static Notification getServiceNotification(Context context, String title, String text) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("remote", title, NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, "remote").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.ic_menu_share).build();
    }
}
