/*
 * Starts RoomTypeActivity in picker mode and passes along the photo's JPEG bytes as the bitmap
 * extra.
 */
package com.dalvovex.compass.concract;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvovex.compass.activities.RoomTypeActivity;

/**
 * 把拍好的照片（JPEG字节）交给户型图页（picker模式20011）。
 * RoomTypeActivity returns no image, so the result is always null.
 */
public class PickerRoomConcract extends ActivityResultContract<byte[], Bitmap> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, byte[] input) {
        // The bytes travel inside the Intent extras, so their size is bounded by the platform's
        // binder transaction limit.
        return new Intent(context, RoomTypeActivity.class)
                .putExtra("picker", 20011)
                .putExtra("bitmap", input);
    }

    @Override
    public Bitmap parseResult(int resultCode, @Nullable Intent intent) {
        return null;
    }
}
