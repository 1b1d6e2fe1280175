/*
 * Process-wide state kept in static fields: onCreate stores the instance, then runs library and
 * SystemParams initialization, and static getters answer fixed string ids, version, app label and
 * the device's ANDROID_ID. getVersionCode and getDeviceToken read the stored instance, so they
 * work only after onCreate. Activities may register in a shared set, and token and stop values sit
 * in static slots.
 */
package com.example.lqbs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.example.lqbs.util.config.SystemParams;

import java.util.HashSet;
import java.util.Set;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; getters that read it before then throw NullPointerException.
     */
    private static MyApplication application;
    private static String deviceTokens = "";
    private static boolean isStop = false;
    /**
     * Adding an activity twice keeps one entry; Activity does not override equals, so removal
     * matches by identity.
     */
    private static Set<Activity> activitySet = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        x.Ext.init(this);
        SystemParams.init(this);
    }

    /**
     * 产品ID
     */
    public static String getAppPackageID() {
        return "1";
    }

    public static String getAppPackageIDUP() {
        return "2";
    }

    public static String getAppPackageIDUP2() {
        return "3";
    }

    public static String getChannelID() {
        return "official";
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(application);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package with no flags; null replaces the
            // NameNotFoundException, and callers turn it into 0 or an empty name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 设备ID
     */
    public static String getDeviceToken() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setDeviceTokens(String tokens) {
        deviceTokens = tokens;
    }

    public static String getDeviceTokens() {
        return deviceTokens;
    }

    public static void setIsStop(boolean stop) {
        isStop = stop;
    }

    public static void addActivitySet(Activity activity) {
        activitySet.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activitySet.remove(activity);
    }
}
