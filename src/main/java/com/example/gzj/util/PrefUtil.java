/*
 * Static accessors over the private SharedPreferences file "gzj", each paired as getX and setX
 * under a fixed key. Setters use apply, which updates the in-memory values at once and writes to
 * disk later, so a read right after a write sees the new value. Strings default to "", ints to 0
 * and the two first-run flags to true.
 */
package com.example.gzj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's stored settings and the signed-in user, in one SharedPreferences file. Java, so that the
 * Integer ids come back as platform types: callers both compare them with null and pass them as Int.
 */
public class PrefUtil {
    /**
     * Fetched on every call; Android returns the same instance for the same name, so this costs
     * little.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("gzj", Context.MODE_PRIVATE);
    }

    /**
     * An unset key and a stored "" both read as "", so callers cannot tell them apart.
     */
    private static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /**
     * A null value removes the key, so it reads back as "".
     */
    private static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Each string pair below maps one key; the getter gives "" until the setter has stored
     * something.
     */
    public static String getBookTitle(Context context) {
        return getString(context, "bookTitle");
    }

    public static void setBookTitle(Context context, String value) {
        setString(context, "bookTitle", value);
    }

    public static String getJpushRegisterId(Context context) {
        return getString(context, "jpushRegisterId");
    }

    public static void setJpushRegisterId(Context context, String value) {
        setString(context, "jpushRegisterId", value);
    }

    public static String getRoutineId(Context context) {
        return getString(context, "routineId");
    }

    public static void setRoutineId(Context context, String value) {
        setString(context, "routineId", value);
    }

    public static String getToken(Context context) {
        return getString(context, "token");
    }

    public static void setToken(Context context, String value) {
        setString(context, "token", value);
    }

    public static String getUserHead(Context context) {
        return getString(context, "userHead");
    }

    public static void setUserHead(Context context, String value) {
        setString(context, "userHead", value);
    }

    public static String getUserName(Context context) {
        return getString(context, "userName");
    }

    public static void setUserName(Context context, String value) {
        setString(context, "userName", value);
    }

    public static String getWechatQrcode(Context context) {
        return getString(context, "wechatQrcode");
    }

    public static void setWechatQrcode(Context context, String value) {
        setString(context, "wechatQrcode", value);
    }

    public static String getThemeColor(Context context) {
        return getString(context, "themeColor");
    }

    public static void setThemeColor(Context context, String value) {
        setString(context, "themeColor", value);
    }

    public static String getSecondColor(Context context) {
        return getString(context, "secondColor");
    }

    public static void setSecondColor(Context context, String value) {
        setString(context, "secondColor", value);
    }

    public static String getWechatAppId(Context context) {
        return getString(context, "wechatAppId");
    }

    public static void setWechatAppId(Context context, String value) {
        setString(context, "wechatAppId", value);
    }

    /** True until the guide pages have been passed once. */
    public static boolean getFirstOpen(Context context) {
        // A fresh install reads true until setFirstOpen(false) is stored.
        return sp(context).getBoolean("firstOpen", true);
    }

    public static void setFirstOpen(Context context, boolean value) {
        sp(context).edit().putBoolean("firstOpen", value).apply();
    }

    /** True until the user agreed to the terms at first start. */
    public static boolean getFirstNotice(Context context) {
        // A fresh install reads true until setFirstNotice(false) is stored.
        return sp(context).getBoolean("firstNotice", true);
    }

    public static void setFirstNotice(Context context, boolean value) {
        sp(context).edit().putBoolean("firstNotice", value).apply();
    }

    /**
     * Reads 0 until a value is stored.
     */
    public static int getOpenAlipay(Context context) {
        return sp(context).getInt("openAlipay", 0);
    }

    public static void setOpenAlipay(Context context, int value) {
        sp(context).edit().putInt("openAlipay", value).apply();
    }

    /** The chosen question bank, 0 when none. */
    public static Integer getCerId(Context context) {
        // The int is boxed on return, so the Integer is never null; an unset id reads 0.
        return sp(context).getInt("cerId", 0);
    }

    public static void setCerId(Context context, Integer value) {
        // A null is stored as 0, which reads back the same as "none".
        sp(context).edit().putInt("cerId", value == null ? 0 : value).apply();
    }

    /** The chosen subject of the question bank, 0 when none. */
    public static Integer getSubjectId(Context context) {
        // Never null; an unset id reads 0.
        return sp(context).getInt("subjectId", 0);
    }

    public static void setSubjectId(Context context, Integer value) {
        // A null is stored as 0, so clearing and "none" are the same.
        sp(context).edit().putInt("subjectId", value == null ? 0 : value).apply();
    }

    /** The search history as JSON, "" when there is none. */
    public static String getSearchRecord(Context context) {
        // Callers must parse this JSON with the type that setSearchRecord was given.
        return getString(context, "searchRecord");
    }

    public static void setSearchRecord(Context context, Object record) {
        // Any object is serialised with Gson; a null stores "", which reads back like an empty
        // history.
        setString(context, "searchRecord", record == null ? "" : new Gson().toJson(record));
    }
}
