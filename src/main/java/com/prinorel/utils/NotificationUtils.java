/*
 * Posts a high-priority message notification that reopens the app's launcher activity when tapped.
 * On Android 8.0 and later it creates the notification channel first. showNotification calls
 * createChannel before building, because on those versions a notification posted to a missing
 * channel is not shown. Both methods share the static channel ID.
 */
package com.prinorel.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prinorel.tiktop.tha789bet.R;

public class NotificationUtils {
    /**
     * This value serves as both the channel's ID and its user-visible name. Changing it makes
     * createChannel build a new channel rather than alter the old one.
     */
    public static String NOTIFICATION_CHANNEL_ID = "okviph5";

    /**
     * The same ID is reused for every post, so notify replaces whatever notification this class
     * showed last instead of stacking a new one.
     */
    public static int mHighNotificationId = 9002;

    // 显示通知
    public static void showNotification(Context context,String title,String body) {

        // If either text is null or empty, the notification is dropped silently and no channel is
        // created.
        if (title == null || title.equals("") || body == null || body.equals("")) {
            return;
        }


        NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }




        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is named by a fully qualified string, so renaming or moving MainActivity
        // breaks the tap action without a compile error.
        ComponentName cn = new ComponentName(context.getPackageName(), "com.prinorel.activity.MainActivity");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12 and later. The intent
        // carries no extras, so nothing needs to be filled in later.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);



        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        // setPriority only governs heads-up display below Android 8.0. On newer versions the
        // channel's IMPORTANCE_HIGH takes that role.
        builder.setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.logo)
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentIntent(resultPendingIntent)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setVisibility(Notification.VISIBILITY_PUBLIC);

        // 把Notification传递给NotificationManager
        mNotificationManager.notify(mHighNotificationId, builder.build());


    }

    /**
     * 在Android 8.0或更高版本上，通知只能显示在监听的通道上
     * 首先需要定义一个或者多个通道
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The early return when the channel exists means edits to the settings below never
            // reach devices that created it before.
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) {
                return;
            }


            AudioAttributes att = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)                               // 告知系统这是通知sonifiation
                .build();
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);                ///锁屏页面的显示
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/bell");
            notificationChannel.setSound(soundUri, null);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

    }

}
