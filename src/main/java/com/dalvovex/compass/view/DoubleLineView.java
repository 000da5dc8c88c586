/*
 * A divider that draws a caption in the middle with a horizontal line on each side. The lines sit
 * on the vertical centre of a text box covering 36%–64% of the width and 20%–90% of the height.
 * The caption comes from the lineText XML attribute, the paint is set up in onFinishInflate, and
 * the box is built in onSizeChanged. Drawing therefore needs the view to be inflated from XML and
 * sized first.
 */
package com.dalvovex.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.util.DeviceUtils;

public class DoubleLineView extends View {
    private String text = "";
    private RectF textBounds = null;
    /**
     * One paint draws both the lines and the text, so the lines take the text colour and keep the
     * default stroke width.
     */
    Paint paint = new Paint();

    public DoubleLineView(Context context) {
        super(context);
    }

    public DoubleLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleLineView, 0, 0);
        // Without the lineText attribute the text stays empty.
        String string = typedArray.getString(R.styleable.DoubleLineView_lineText);
        if (string != null) {
            setText(string);
        }
        typedArray.recycle();
    }

    @SuppressLint("ResourceAsColor")
    private void initPaint() {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_111));
        paint.setTextSize(DeviceUtils.toPx(getContext(), 20));
        paint.setAntiAlias(true);
    }

    private void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("ondraw", "裁剪前的矩形宽度：" + textBounds.width() + "裁剪前的字体宽度：" + paint.measureText(text) + "\n裁剪后: " + (textBounds.width() -
                paint.measureText(text)) / 2);

        // The left line ends at 32% of the width, leaving a gap before the text box, which starts
        // at 36%.
        canvas.drawLine(0, textBounds.centerY(), (float) (getWidth() * 0.32), textBounds.centerY(), paint);
        // The right line starts at the box width plus 42% of the view width, which is 28% + 42% =
        // 70%. In a 1000px view it runs from 700 to 1000, leaving a gap after the box ends at 640.
        canvas.drawLine((float) (textBounds.width() + getWidth() * 0.42), textBounds.centerY(), getWidth(),
                textBounds.centerY(), paint);
        // The text is centred horizontally in the box. The baseline, centre − (bottom − top)/2 −
        // top, places the middle of the font's full height on the box's centre line.
        canvas.drawText(text, textBounds.left + (textBounds.width() - paint.measureText(text)) / 2,
                textBounds.centerY() - (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2 - paint.getFontMetrics().top,
                paint);
        canvas.save();
        canvas.restore();
    }


    @Override
    protected void onFinishInflate() {
        initPaint();
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box is rebuilt from the new width and height on every size change.
        textBounds = new RectF((float) (getWidth() * 0.36), (float) (getHeight() * 0.2), (float) (getWidth() * 0.64),
                (float) (getHeight() * 0.9));

    }


}
