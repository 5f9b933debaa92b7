package com.dorbero.ynzs.app.trace.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.dorbero.ynzs.app.trace.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToolsUtil {
    private static final int PERMISSION_CODE = 1;
    private static final int DOWNLOAD_NOTIFICATION = 1;

    public static boolean isLogin(MyApplication app) {
        return app.getLoginAccount() != null;
    }

    /**
     * Asks for the permissions the app doesn't hold yet.
     */
    public static void openPermission(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_CODE);
        }
    }

    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * A notice that a new version is out; tapping it downloads the app from apkUrl.
     */
    public static void showDownloadNotifaction(Context context, String apkUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("download", "版本更新", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "download");
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent download = PendingIntent.getActivity(context, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(DOWNLOAD_NOTIFICATION, builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("发现新版本").setContentText("点击下载最新版本").setContentIntent(download)
                .setAutoCancel(true).build());
    }
}
