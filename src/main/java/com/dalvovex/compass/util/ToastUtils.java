/*
 * Shows custom-styled toasts through one shared Toast inflated from layout_cus_toast. Both private
 * show methods follow the same steps: skip empty text, reuse the shared toast or replace it if the
 * last one may still be visible, pick a duration from the text length, then fill in icon,
 * background and text and show it. showToast takes a background drawable and a fixed bottom
 * offset. showColoredToast tints one rounded drawable and places the toast by a gravity value. The
 * public methods supply the app context from MyApp and fixed resources.
 */
package com.dalvovex.compass.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.activities.MyApp;

/**
 * 只显示一个Toast
 * 使用自定义layout，从而可以修改 Toast 的背景和文字颜色<br>
 * 文件名： ToastUtils.java<br>
 */
@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public final class ToastUtils {

    // 单例toast
    private static Toast toast = null;

    /**
     * 上次显示时间
     */
    private static long lastShowTime = 0;

    private static final Paint DISPLAY_PAINT = new Paint();

    /**
     * 创建toast，并初始化位置、大小等
     *
     * @param context 上下文
     * @return 返回toast
     */
    private static Toast createToast(@NonNull Context context) {
        // 初始化view
        View container = LayoutInflater.from(context).inflate(R.layout.layout_cus_toast, null);
        // The layout must contain an ImageView toast_icon_img and a TextView android:id/message;
        // both show methods use them without null checks.
        Toast toast = new Toast(context);
        toast.setView(container); // 添加view

        return toast;
    }

    /**
     * 显示短一些的Toast
     *
     * @param text 内容
     */
    public static void showShort(CharSequence text) {
        // Icon id 0 hides the icon; the background is the default rounded shape.
        showToast(MyApp.getAppContext(), text, R.drawable.toast_round_default_bg_shape, 0);
    }

    // bgColorIds and textColor are color resources applied at show time; gravity picks the
    // placement, and unknown values fall back to the bottom.
    @SuppressLint("ResourceType")
    public static void showWithIcon(@Nullable CharSequence text,
                                          @ColorRes int bgColorIds,
                                    @ColorRes int textColor,
                                          int gravity) {

        // Passing 0 as the icon hides it.
        showColoredToast(MyApp.getAppContext(), text, bgColorIds,
                0, textColor, gravity);
    }
    /**
     * 显示及自定义圆角背景
     *
     * @param context  上下文信息
     * @param text     内容
     * @param bgResId  背景图片
     * @param iconResId 图标Id, 不显示图标传0
     */
    private static void showToast(@NonNull Context context, @Nullable CharSequence text,
                                  @DrawableRes int bgResId, @DrawableRes int iconResId) {
        // Null or empty text shows nothing and leaves the shared toast and lastShowTime unchanged.
        if (text == null || text.length() == 0) {
            return;
        }
        if (toast == null) {
            toast = createToast(context);
        } else {
            int duration = toast.getDuration();
            // The time since the last show is compared with the old toast's length, taken as 2000
            // ms for short and 3500 ms for long. For example, a short toast shown 1500 ms ago is
            // still inside its 2000 ms window, so it is cancelled and rebuilt; after 2500 ms the
            // same object is reused. The duration read here was set from the text length: up to 10
            // characters gives LENGTH_SHORT, longer gives LENGTH_LONG.
            int durationNew = 2000;
            if (duration == Toast.LENGTH_LONG) {
                durationNew = 3500;
            }
            // 上一个toast仍在显示时，取消并重新创建
            if (System.currentTimeMillis() - lastShowTime <= durationNew) {
                toast.cancel();
                toast = createToast(context);
            }
        }
        // 手动判断大概显示多长时间
        toast.setDuration(text.length() <= 10 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        View toastView = toast.getView();
        ImageView iconView = toastView.findViewById(R.id.toast_icon_img);
        TextView toastText = toastView.findViewById(android.R.id.message);
        // 圆角背景 drawable
        Drawable background= ViewUtils.getDrawableById(bgResId);
        // 设置 Toast 背景
        ViewUtils.setViewBackground(toastView, background);
        // 图标是否显示
        if (iconResId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            // 设置 Toast event图标 iconResId
            iconView.setVisibility(View.VISIBLE);
            ViewUtils.setImageResourceById(iconView, iconResId);
        }
        toastText.setText(text);
        // Set only when a toast is actually shown, so calls with empty text do not extend the
        // replace window.
        lastShowTime = System.currentTimeMillis();  // 记录上次显示时间
        // Always anchored to the bottom, raised by dpToPx(context, 80f).
        toast.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(context,80f)); // 设置位置
        toast.show();
    }


    /**
     * 显示 Toast
     *
     * @param context       上下文信息
     * @param text          内容
     * @param bgResId       背景颜色
     * @param iconResId     图标Id
     * @param textColor    字体颜色
     * @param location      显示位置
     */
    private static void showColoredToast(
            @NonNull Context context,
            @Nullable CharSequence text,
            @ColorRes int bgResId,
            @DrawableRes int iconResId,
            @ColorRes @NonNull int textColor,
            @NonNull int location) {

        if (text == null || text.length() == 0) {
            return;
        }
        // Same replacement rule as showToast and the same shared toast and lastShowTime, so a call
        // to either method can cancel a toast from the other.
        if (toast == null) {
            toast = createToast(context);
        } else {
            int duration = toast.getDuration();
            int durationNew = 2000;
            if (duration == Toast.LENGTH_LONG) {
                durationNew = 3500;
            }
            // 上一个toast仍在显示时，取消并重新创建
            if (System.currentTimeMillis() - lastShowTime <= durationNew) {
                toast.cancel();
                toast = createToast(context);
            }
        }
        // 手动判断大概显示多长时间
        toast.setDuration(text.length() <= 10 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        View toastView = toast.getView();
        ImageView iconView = toastView.findViewById(R.id.toast_icon_img);
        TextView toastText = toastView.findViewById(android.R.id.message);
        // 圆角背景 drawable
        @Nullable Drawable drawable = ViewUtils.getDrawableById(R.drawable.toast_round_shape);
        // 设置 Toast 背景
        if (drawable != null) {
            // 修改背景色
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,bgResId), PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps the rounded shape's alpha but replaces its color with bgResId. When the
            // drawable is null, this is skipped and the view keeps the layout's own background.
            ViewUtils.setViewBackground(toastView, drawable);
        }

        // 图标是否显示
        if (iconResId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            // 设置 Toast event图标 iconResId
            iconView.setVisibility(View.VISIBLE);
            ViewUtils.setImageResourceById(iconView, iconResId);
        }
        // 设置文字颜色
        toastText.setTextColor(ContextCompat.getColor(context,textColor));
        toastText.setText(text);
        lastShowTime = System.currentTimeMillis();  // 记录上次显示时间
        // 位置
        int gravity = Gravity.BOTTOM;
        int offY = 0;
        // Only CENTER, TOP, BOTTOM, START and END are matched; any other value, including combined
        // flags such as TOP|END, falls back to the bottom with a 30 dp lift. Only the bottom
        // placement gets a vertical offset.
        switch (location) {
            case Gravity.CENTER:
                gravity = Gravity.CENTER;
                offY = 0;
                break;
            case Gravity.TOP:
                gravity = Gravity.TOP;
                offY = 0;
                break;
            case Gravity.BOTTOM :
                gravity = Gravity.BOTTOM;
                offY = DeviceUtils.dpToPx(context,30f);
                break;
            case Gravity.START:
                gravity = Gravity.START;
                offY = 0;
                break;
            case Gravity.END:
                gravity = Gravity.END;
                offY = 0;
                break;
            default:
                gravity = Gravity.BOTTOM;
                offY = DeviceUtils.dpToPx(context,30f);
                break;
        }
        toast.setGravity(gravity, 0, offY); // 设置位置

        toast.show();
    }

    public static void showSuccess(CharSequence text) {
        // Success background with the success icon; PermissionUtils also uses this for its denial
        // message.
        showToast(MyApp.getAppContext(), text, R.drawable.toast_round_success_bg_shape, R.drawable.ic_success_symbol);
    }

    public static void showWarning(CharSequence text) {
        // The system's alert icon on the fail background.
        showToast(MyApp.getAppContext(), text, R.drawable.toast_round_fail_bg_shape, android.R.drawable.ic_dialog_alert);
    }
}
