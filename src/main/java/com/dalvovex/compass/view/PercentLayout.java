/*
 * A RelativeLayout whose children can size themselves as a fraction of the parent through the
 * layout_widthPercent and layout_heightPercent attributes. generateLayoutParams makes every child
 * inflated from XML carry PercentLayoutParams. onMeasure then overwrites each such child's width
 * and height from the parent's measure-spec sizes, and afterwards RelativeLayout measures as
 * usual. A percent of 0 or less leaves that dimension as declared.
 */
package com.dalvovex.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvovex.compass.R;

public class PercentLayout extends RelativeLayout {

    public PercentLayout(Context context) {
        super(context);
    }

    public PercentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PercentLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure also uses this as a filter, so children whose params are of another type keep
        // their declared size.
        return p instanceof PercentLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("PercentLayout", "onMeasure: " + width + "  " + height);
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (checkLayoutParams(params)) {
                PercentLayoutParams pparams = (PercentLayoutParams) params;
                float widthPercent = pparams.widthPercent;
                float heightPercent = pparams.heightPercent;
                Log.d("PercentLayout", "onMeasure: " + widthPercent +"  "+ heightPercent);
                if (widthPercent > 0) {
                    // The spec size is used whatever the spec mode is, and the cast truncates. For
                    // example, 1080 * 0.5 gives 540, and 1000 * 0.333 gives 333.
                    params.width = (int) (width * widthPercent);
                }
                if (heightPercent > 0) {
                    params.height = (int) (height * heightPercent);
                }
            }
        }

        // Runs after the sizes are written, so RelativeLayout measures the children with the
        // percent-derived widths and heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PercentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class PercentLayoutParams extends RelativeLayout.LayoutParams {

        /**
         * Fractions of the parent's spec size as given in XML, e.g. 0.5 for half. 0 means the
         * attribute was not set.
         */
        float widthPercent;
        float heightPercent;

        public PercentLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PercentLayout);
            // 0f means not set.
            widthPercent = a.getFloat(R.styleable.PercentLayout_layout_widthPercent, 0f);
            heightPercent = a.getFloat(R.styleable.PercentLayout_layout_heightPercent, 0f);
            // Returns the TypedArray once both values are read.
            a.recycle();
        }

    }
}
