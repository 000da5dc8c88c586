/*
 * Opens the system picker for images and hands back the picked item's uri as a string.
 */
package com.dalvovex.compass.concract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 从相册选一张图片，结果是图片的uri字符串，取消时为null。
 * The input is the caller's request code (2003 or 20012); the pick is the same for both.
 */
public class PickPhotoConcract extends ActivityResultContract<Integer, String> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Integer input) {
        return new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        // Each of three cases gives null: a result other than OK (for example when the user backs
        // out), no Intent, or an Intent without a data uri.
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getData() == null) {
            return null;
        }
        return intent.getData().toString();
    }
}
