/*
 * An EditText with an optional start icon and an optional clear icon, read from the custom
 * attributes startIcon and clearIcon. Every drawable update keeps the start icon in the start
 * position. The clear icon appears at the end only while the field is focused and holds text. It
 * is recomputed on every text change and on focus gain, and removed on focus loss. Releasing a tap
 * over the clear icon's area empties the text. Input is capped at 32 characters by a filter added
 * when inflation finishes.
 */
package com.dalvovex.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;

import java.util.Objects;

public class MyEdit extends AppCompatEditText {

    /**
     * 清除按钮
     */
    private Drawable clearDrawable;
    private Drawable startDrawable;
    /**
     * EditText的宽度高度
     */
    private int viewWidth;
    private int viewHeight;

    public MyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性值
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyEdit, 0, 0);
        try {
            int resClear = typedArray.getResourceId(R.styleable.MyEdit_clearIcon, 0);
            int resStart = typedArray.getResourceId(R.styleable.MyEdit_startIcon, 0);
            if(resClear != 0) {
                loadClearDrawable(resClear);
            }
            if(resStart != 0) {
                loadStartDrawable(resStart);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if loading a drawable throws.
            typedArray.recycle();
        }
    }

    private void loadClearDrawable(int res) {
        clearDrawable = ContextCompat.getDrawable(getContext(), res);
    }

    private void loadStartDrawable(int res) {
        startDrawable = ContextCompat.getDrawable(getContext(), res);
        // The start icon is placed at once, so it shows before any focus or text event.
        setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null, null, null);
    }

    /**
     * 设置文本输入长度筛选器，最大长度为32
     */
    private void applyLengthFilter() {
        // setFilters replaces the whole filter array, so any filters set from XML are dropped and
        // only this limit applies.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
    }

    /**
     * 隐藏清除按钮
     */
    private void hideClearIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null, null, null);
    }

    /**
     * The clear icon is shown only when both conditions hold. For example, a focused empty field
     * or an unfocused field with text gets null at the end position, and a focused field with text
     * gets clearDrawable.
     */
    private void updateClearIcon() {
        // 1.获取有效文本长度
        if (getText() == null) {
            return;
        }
        // 2.如果有文本，则显示清除按钮
        Drawable rightDrawable = null;
        if (getText().length() != 0 && isFocused()) {
            rightDrawable = clearDrawable;
        }
        // 3.设置绘制输入提示文字两侧的图标：左边显示，右边是否显示
        setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null, rightDrawable, null);
    }

    @Override
    protected void onFinishInflate() {
        // Applied before super.onFinishInflate, once the XML attributes have already been handled
        // by the constructor.
        applyLengthFilter();
        super.onFinishInflate();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (hasFocus()) {
            Log.d("test", "获取焦点: " + isFocused());
            updateClearIcon();
        } else {
            Log.d("test", "失去焦点: " + isFocused());
            hideClearIcon();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored for the clear-icon hit test in onTouchEvent.
        this.viewWidth = w;
        this.viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 当TextView中的文本内容发生变化时调用
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        updateClearIcon();
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no clear icon shown nothing is cleared, and the event still goes to super.
        if(event != null && clearDrawable != null && getCompoundDrawablesRelative()[2] != null) {
            // The hit area is measured from the view's left edge. x must lie strictly between
            // viewWidth - iconWidth - 10 and viewWidth + 20. y must lie within half the icon
            // height of the vertical centre, plus 10 px either way. For example, a 400x100 view
            // with a 48x48 icon accepts x in (342, 420) and y in (16, 84).
            if (event.getAction() == MotionEvent.ACTION_UP) {// 当用户在手机屏幕上抬起手指时，触发该事件
                /**
                 * 删除按钮范围处理
                 */
                if(event.getX() > (viewWidth - clearDrawable.getIntrinsicWidth() - 10) && event.getX() < (viewWidth + 20)
                        && (event.getY() > (viewHeight/2 - clearDrawable.getIntrinsicHeight()/2 - 10))
                        && (event.getY() < (viewHeight/2 + clearDrawable.getIntrinsicHeight()/2 + 10))) {
                    // 清空edittext内容
                    Objects.requireNonNull(getText()).clear();
                }
            }
        }
        // super performs the click of a tap; returning its result keeps cursor placement and
        // selection working.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

}
