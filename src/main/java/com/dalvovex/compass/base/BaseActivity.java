/*
 * Wraps every screen in activity_base: onCreate inflates the shell and looks up the title bar
 * views. The overridden setContentView then puts the subclass layout into the content frame under
 * the bar instead of replacing the window content. The protected setters change the bar's title,
 * right text, back icon, divider, colour and alpha, as well as the status bar and the window.
 * Subclasses must call super.onCreate before their own setContentView, since the frame reference
 * is only set there.
 */
package com.dalvovex.compass.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;

/**
 * 所有Activity的基类：带一个标题栏（返回、标题、右侧文字、分割线），
 * 子类的布局由setContentView放进标题栏下面的内容区。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 返回动作
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    protected Context context = this;

    private View titleBar;
    private ImageView backIcon;
    private TextView titleText;
    private TextView rightText;
    private View divider;
    private FrameLayout contentFrame;

    /**
     * true: the bar's back finishes the activity; false: it runs onBackClickListener instead.
     */
    private boolean defaultBackEnabled = true;
    /**
     * Only consulted when defaultBackEnabled is false; if it is also null, tapping the back icon
     * does nothing.
     */
    private OnBackClickListener onBackClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super on purpose: the overridden setContentView would use contentFrame, which is
        // still null at this point.
        super.setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        backIcon = findViewById(R.id.base_back_icon);
        titleText = findViewById(R.id.base_title_text);
        rightText = findViewById(R.id.base_right_text);
        divider = findViewById(R.id.base_divider);
        contentFrame = findViewById(R.id.base_content);
        // Only the bar's back icon runs this; the system back button is handled by
        // AppCompatActivity as usual, since onBackPressed is not overridden.
        backIcon.setOnClickListener(v -> {
            if (defaultBackEnabled) {
                finish();
            } else if (onBackClickListener != null) {
                onBackClickListener.onBackClick();
            }
        });
    }

    /**
     * 子类布局放进内容区
     */
    @Override
    public void setContentView(int layoutResID) {
        // Earlier content is removed first, so a second call swaps the layout rather than stacking
        // it on the first.
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
    }

    @Override
    public void setContentView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    /**
     * 显示标题栏：它在界面要它或设置标题之前是隐藏的（开屏页没有标题栏）
     */
    protected void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * One of several aliases (also setToolbarTitle, setRightButtonVisible, setOnBackAction and
     * setStatusBarDark) that only forward, so they always behave exactly like their target.
     */
    protected void initToolbar() {
        initTitleBar();
    }

    /**
     * Setting a title also shows the bar, so screens that set a title need no separate
     * initTitleBar call.
     */
    protected void setTitleText(String title) {
        titleText.setText(title);
        initTitleBar();
    }

    protected void setToolbarTitle(String title) {
        setTitleText(title);
    }

    protected void setRightText(String text) {
        rightText.setText(text);
        setRightVisible(true);
    }

    /**
     * Takes a colour resource id, not a colour value, which ContextCompat.getColor resolves;
     * setTitleBarColor and setStatusBarColorRes expect the same.
     */
    protected void setRightTextColor(int colorRes) {
        rightText.setTextColor(ContextCompat.getColor(this, colorRes));
    }

    protected void setRightVisible(boolean visible) {
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setRightButtonVisible(boolean visible) {
        setRightVisible(visible);
    }

    protected void setOnRightClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    protected void setBackIcon(int drawableRes) {
        backIcon.setImageResource(drawableRes);
    }

    protected void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitleBarAlpha(float alpha) {
        titleBar.setAlpha(alpha);
    }

    protected void setTitleBarColor(int colorRes) {
        titleBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * false: the bar's back runs the action given to setOnBackClickListener instead of finishing
     */
    protected void setDefaultBackEnabled(boolean enabled) {
        defaultBackEnabled = enabled;
    }

    protected void setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
    }

    protected void setOnBackAction(OnBackClickListener action) {
        setOnBackClickListener(action);
    }

    /**
     * 状态栏颜色
     */
    protected void setStatusBarColorRes(int colorRes) {
        Window window = getWindow();
        // The window must draw the system bar backgrounds itself, otherwise setStatusBarColor has
        // no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * true: 浅色状态栏，文字图标为深色
     */
    protected void setStatusBarLightMode(boolean light) {
        // The light status bar flag only exists from Android M, so on older versions this call
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Other system UI flags that are already set are kept; only the light status bar bit
            // is turned on or off.
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * true: 状态栏文字图标为深色
     */
    protected void setStatusBarDark(boolean dark) {
        // Dark icons mean a light status bar, so true here is the same as
        // setStatusBarLightMode(true).
        setStatusBarLightMode(dark);
    }

    protected void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * There is no swipe-back gesture in this app, so there is nothing to turn on or off.
     */
    protected void setSwipeBackEnable(boolean enable) {
    }
}
