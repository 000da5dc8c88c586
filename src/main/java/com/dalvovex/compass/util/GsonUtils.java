/*
 * Turns objects into JSON through one shared Gson instance that formats dates as year-month-day
 * hour:minute:second.
 */
package com.dalvovex.compass.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
    private static Gson gson = null;

    static {
        // Runs once when the class loads, before toJson can be called.
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");  // 时间转化为特定格式
            gson = gsonBuilder.create();
        }
    }

    public static String toJson(Object value) {
        String result = null;
        if (gson != null) {
            result = gson.toJson(value);
        }
        return result;
    }
}
