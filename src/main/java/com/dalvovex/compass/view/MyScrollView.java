/*
 * A ScrollView whose flings travel less far. Every constructor chains to the four-argument one,
 * and fling passes on a quarter of the vertical velocity.
 */
package com.dalvovex.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void fling(int velocityY) {
        // Integer division truncates toward zero. For example, 4003 px/s becomes 1000 and -7
        // becomes -1.
        super.fling(velocityY  / 4);
    }
}
