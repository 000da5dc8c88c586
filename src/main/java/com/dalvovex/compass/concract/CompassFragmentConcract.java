/*
 * Starts CompassSettingActivity with the caller's string array under imageUri and turns its answer
 * into the selectedTitle string.
 */
package com.dalvovex.compass.concract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvovex.compass.activities.CompassSettingActivity;

/**
 * 打开罗盘设置页。输入是"imageUri"数组（第一个元素为模式1001或4001），
 * 结果是设置页返回的"selectedTitle"，未确定时为null。
 */
public class CompassFragmentConcract extends ActivityResultContract<String[], String> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String[] input) {
        return new Intent(context, CompassSettingActivity.class).putExtra("imageUri", input);
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        // Cancel, any other result code or a missing Intent all give null, as does an OK result
        // that lacks the selectedTitle extra.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getStringExtra("selectedTitle");
    }
}
