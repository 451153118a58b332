package com.yz.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Facts about the app, the install and the device, as the SDK's requests report them.
 */
public class AppInfo {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getGoogleId(Context context) {
        return ConfigStore.getInstance(context).getGoogleId();
    }

    /**
     * This install's own id: a random UUID made on first use and kept.
     */
    public static String getUid(Context context) {
        ConfigStore store = ConfigStore.getInstance(context);
        String uid = store.getString("uid", "");
        if (uid.length() == 0) {
            uid = UUID.randomUUID().toString();
            store.putString("uid", uid);
        }
        return uid;
    }

    public static String getUdid(Context context) {
        return getUid(context);
    }

    /**
     * The id sent in place of a missing Google id: the Android id.
     */
    public static String getBackupId(Context context) {
        return getAndroidId(context);
    }

    /**
     * Settings.Secure.ANDROID_ID, "" when there is none.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The active network's type: "wifi", "mobile" or "other", or "none" while offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /**
     * The screen in pixels, width by height: "1080x1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The gyroscope reading the token payload carries. This app listens to no sensor, so it is 0.
     */
    public static float getSensorValue() {
        return 0f;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
