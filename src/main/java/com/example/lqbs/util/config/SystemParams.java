/*
 * Singleton over the "system_params" SharedPreferences file, which holds settings and the login.
 * init must run before getInstance, which returns null until then. A user counts as logged in
 * while userID is non-empty, and setUserInfo writes userID and phoneNum in one commit.
 */
package com.example.lqbs.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 本地配置（SharedPreferences）
 */
public class SystemParams {

    private static SystemParams instance;
    private SharedPreferences preferences;

    private SystemParams(Context context) {
        preferences = context.getSharedPreferences("system_params", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        instance = new SystemParams(context.getApplicationContext());
    }

    public static SystemParams getInstance() {
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // commit writes synchronously, so the value is stored by the time the call returns.
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void setUserInfo(String userID, String phoneNum) {
        preferences.edit().putString("userID", userID).putString("phoneNum", phoneNum).commit();
    }

    public boolean isLoginiIn() {
        return !TextUtils.isEmpty(getString("userID"));
    }
}
