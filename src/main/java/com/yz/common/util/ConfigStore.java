package com.yz.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * The SDK's own settings (the "yz_config" preferences) and the device facts its requests carry.
 */
public class ConfigStore {

    private final Context context;
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("yz_config", Context.MODE_PRIVATE);
    }

    /**
     * The store of the app that context belongs to; the platform keeps the preferences, so this is
     * light to make.
     */
    public static ConfigStore getInstance(Context context) {
        return new ConfigStore(context.getApplicationContext());
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The server's time as ServerTimeSync stored it, 0 before that.
     */
    public long getServerTime() {
        return prefs.getLong("server_time", 0);
    }

    public void setServerTime(long time) {
        prefs.edit().putLong("server_time", time).apply();
    }

    /**
     * The Google advertising id, "" while none is known.
     */
    public String getGoogleId() {
        return prefs.getString("google_id", "");
    }

    /**
     * The app's version code when it first ran on this device.
     */
    public int getInstallVersion() {
        if (!prefs.contains("install_version")) {
            prefs.edit().putInt("install_version", AppInfo.getVersionCode(context)).apply();
        }
        return prefs.getInt("install_version", 0);
    }

    /**
     * 1 on an emulator, else 0.
     */
    public int getEmulatorFlag() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ? 1 : 0;
    }

    /**
     * The device's memory in bytes.
     */
    public long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    /**
     * The memory free now, in bytes.
     */
    public long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    public long getTotalRam() {
        return getTotalMemory();
    }

    public long getFreeRam() {
        return getAvailableMemory();
    }

    /**
     * The size of the device's internal storage in bytes, as text.
     */
    public String getDeviceStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
