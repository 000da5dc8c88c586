/*
 * Stores and reads values in SharedPreferences under caller-given keys. saveUserCount and
 * isMainExit use the file named by userPrefsName, while every other method uses the file
 * record_image_uri. Single values are routed by their runtime simple class name: Long, Boolean,
 * Float, Integer and String map to typed entries, and anything else is kept as Gson JSON text. A
 * list is kept as one JSON array string and rebuilt element by element with a caller-given class,
 * so putList and getList go together on a key.
 */
package com.dalvovex.compass.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PrefsUtils {
    private static String userPrefsName = "User";
    public static void saveUserCount(Context context,int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        // SharedPreferences.Editor提交修改
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("count", count);
        // 使用同步方式提交
        editor.commit();
    }

    /**
     * 存储列表数据
     *
     * @param context context
     * @param key     键
     * @param dataList 值
     * @param <T>      t
     * @return boolean
     */
    public static <T> boolean putList(Context context, String key, List<T> dataList){
        boolean result = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("record_image_uri", Context.MODE_PRIVATE);

        // The element type comes from the first item only. An empty list throws
        // IndexOutOfBoundsException here, outside the try, and a null first item throws
        // NullPointerException. Later items are cast to the first item's type, so a mixed list
        // fails inside the try and the method returns false.
        String dataType = dataList.get(0).getClass().getSimpleName();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        JsonArray jsonArray = new JsonArray();
        try {
            switch (dataType) {
                case "String":
                    for (int i = 0; i < dataList.size(); i++) {
                        jsonArray.add((String) dataList.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < dataList.size(); i++) {
                        jsonArray.add((Long) dataList.get(i));
                    }
                    break;
                case "Boolean":
                    for (int i = 0; i < dataList.size(); i++) {
                        jsonArray.add((Boolean) dataList.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < dataList.size(); i++) {
                        jsonArray.add((Integer) dataList.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < dataList.size(); i++) {
                        jsonArray.add((Float) dataList.get(i));
                    }
                    break;
                default:
                    // Gson 泛型T信息在运行时由于类型擦除而丢失的，为了绕过限制，使用以下方法。
                    Gson gson = new Gson();
                    for (int i = 0; i < dataList.size(); i++) {
                        jsonArray.add(gson.toJsonTree(dataList.get(i)));  // 添加JsonElement类型数据
                    }
                    break;
            }
            // For example, the list [3, 5] gives dataType Integer and the stored string [3,5].
            editor.putString(key, jsonArray.toString());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apply runs even after a failure, with nothing staged. The write is asynchronous, so
        // result only reports that encoding succeeded.
        editor.apply();
        return result;
    }

    /**
     * 保存数据
     * @param data 基础数据类型和String类型
     * @return boolean
     */
    public static boolean putPreference(Context context, String key, Object data){
        boolean result = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("record_image_uri", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d("TAG", "put: "+sharedPreferences);

        // The boxed type decides the entry type: passing 5 stores an int, and 5L stores a long.
        // Null data throws NullPointerException before the try.
        String dataType = data.getClass().getSimpleName();
        try {
            switch (dataType) {
                case "Long":
                    editor.putLong(key, (Long) data);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) data);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) data);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) data);
                    break;
                case "String":
                    editor.putString(key, (String) data);
                    break;
                // Other types, including Double, are written as Gson JSON text, which
                // getPreference parses back when given a default of the same class.
                default:
                    Gson gson = new Gson();
                    editor.putString(key, gson.toJson(data));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }


    /**
     * 移除键值对
     */
    public static void removePreference(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("record_image_uri", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only the record_image_uri file is changed; the userPrefsName file is left alone.
        editor.remove(key);
        editor.apply();
    }

    public static boolean isMainExit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        // Defaults to false when mainIsExit was never stored; no method in this class writes that
        // key.
        return  sharedPreferences.getBoolean("mainIsExit", false);
    }

    /**
     * 获取数据
     * @param data 基础数据类型和String类型
     * @return data
     */
    public static Object getPreference(Context context, String key, Object data){
        SharedPreferences sharedPreferences = context.getSharedPreferences("record_image_uri", Context.MODE_PRIVATE);
        // The default's class chooses the getter, so data must be non-null and of the stored type.
        // For example, reading an Integer entry with a Long default throws ClassCastException, and
        // the method then returns null.
        String dataType = data.getClass().getSimpleName();
        try {
            switch (dataType) {
                case "Long":
                    data = sharedPreferences.getLong(key, (Long) data);
                    break;
                case "Boolean":
                    data = sharedPreferences.getBoolean(key, (Boolean) data);
                    break;
                case "Float":
                    data = sharedPreferences.getFloat(key, (Float) data);
                    break;
                case "Integer":
                    data = sharedPreferences.getInt(key, (Integer) data);
                    break;
                case "String":
                    data = sharedPreferences.getString(key, (String) data);
                    break;
                default:
                    Gson gson = new Gson();
                    // For other types, a missing or empty entry returns the caller's default
                    // unchanged; otherwise the JSON is parsed into a new instance of data's class.
                    String dataString = sharedPreferences.getString(key, "");
                    if (!dataString.equals("") && dataString.length() > 0) {
                        data = gson.fromJson(dataString, data.getClass());  // 转化为对象泛型数据
                    }
                    break;
            }
        } catch (Exception e) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 取出列表数据
     *
     * @param context context
     * @param key     键
     * @param clazz   泛型T类
     * @param <T>     泛型
     * @return List<T>
     */
    public static <T> List<T> getList(Context context, String key, Class<T> clazz) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("record_image_uri", Context.MODE_PRIVATE);

        List<T> dataList = new ArrayList<>();
        // A missing key yields an empty list, not null.
        String dataString = sharedPreferences.getString(key, "");
        if (!dataString.equals("") && dataString.length() > 0) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Throws if the stored text is not a JSON array, such as a value written by
            // putPreference under the same key; this method has no catch.
            JsonArray jsonArray = parser.parse(dataString).getAsJsonArray();  // 获取数组
            for (JsonElement element : jsonArray) { // 遍历数据
                // Each element is converted with clazz, so Integers put in and read with
                // Long.class come back as Longs.
                T t = gson.fromJson(element, clazz);  // 转化对象
                dataList.add(t);
            }
        }

        return dataList;
    }


}
