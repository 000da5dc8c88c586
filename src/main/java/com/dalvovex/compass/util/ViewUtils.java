/*
 * Small view helpers that load drawables through the app context from MyApp and set backgrounds or
 * image resources, doing nothing for null views.
 */
package com.dalvovex.compass.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.activities.MyApp;

/**
 * view 操作工具类
 */

public class ViewUtils {

    /**
     * 通过资源id 获取drawable
     */
    public static @Nullable Drawable getDrawableById(@DrawableRes int iconId) {
        // The result may be null; ToastUtils.showColoredToast checks it, while showToast passes it
        // straight to setViewBackground.
        return  ContextCompat.getDrawable(MyApp.getAppContext(), iconId);
    }

    /**
     * 设置background
     *
     * @param view     view的动态控制
     * @param drawable 背景图片
     */
    public static void setViewBackground(@Nullable View view, @Nullable Drawable drawable) {
        if (view != null) {
            // A null drawable clears the background.
            view.setBackground(drawable);
        }
    }

    /**
     * 设置图片
     */
    public static void setImageResourceById(@Nullable ImageView imageView, @DrawableRes int iconId) {
        if (imageView != null) {
            imageView.setImageResource(iconId);
        }
    }
}
