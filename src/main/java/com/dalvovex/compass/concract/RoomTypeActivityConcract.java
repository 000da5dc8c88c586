/*
 * Chooses RoomTypeActivity's mode from the input string and, in the second mode, passes that
 * string along as the image location.
 */
package com.dalvovex.compass.concract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvovex.compass.activities.RoomTypeActivity;

/**
 * 打开户型图页：空字符串为地图模式（2002），否则为户型图模式（20012），输入是图片的uri或路径。
 * RoomTypeActivity returns no data, so the result is always null.
 */
public class RoomTypeActivityConcract extends ActivityResultContract<String, String> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String input) {
        Intent intent = new Intent(context, RoomTypeActivity.class);
        // Null is handled like the empty string: both give only the map extra and no imageUri. Any
        // other string, even a single space, gives room plus imageUri.
        if (input == null || input.isEmpty()) {
            return intent.putExtra("map", 2002);
        }
        return intent.putExtra("room", 20012).putExtra("imageUri", input);
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        return null;
    }
}
