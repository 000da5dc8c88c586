/*
 * A horizontal slider drawn entirely by hand. It draws a white rounded card, a text label on the
 * left, a grey track, a coloured part up to the thumb, and a round thumb. The paints are built in
 * onFinishInflate, and the bounds and starting thumb position are set in onSizeChanged, so the
 * view must be inflated from XML and sized before it draws or takes touches. A touch inside the
 * track moves the thumb there, turns its x into a progress fraction, passes that to the shared
 * RoomTypeViewModel and redraws.
 */
package com.dalvovex.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.viewmodel.RoomTypeViewModel;

public class AlphaProgressBar extends View {
    private static final String TAG = AlphaProgressBar.class.getSimpleName();
    private Paint textPaint;
    private Paint progressPaint;
    private RectF bounds;
    private Paint thumbPaint;
    /**
     * The thumb's centre in view pixels. It starts at 70% of the width and then follows the
     * finger.
     */
    private float thumbX;
    private Paint linePaint;
    private float currentProgress;
    /**
     * The shared view-model that receives every progress value produced by touch handling.
     */
    private RoomTypeViewModel viewModel = RoomTypeViewModel.getInstance();
    private Paint backgroundPaint;

    public AlphaProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaProgressBar(Context context) {
        super(context);
    }

    private void drawThumb(Canvas canvas) {


        // The thumb's radius is a quarter of the view height, and it sits on the vertical centre.
        canvas.drawCircle(thumbX, bounds.centerY(), bounds.height() / 4, thumbPaint);
    }

    private void drawLeftLine(Canvas canvas) {


        // The track runs from 60px past the label's width to 40px before the right edge.
        // drawProgressLine and calculateProgress use the same two ends, so the drawing and the
        // progress value stay in step.
        canvas.drawLine(textPaint.measureText("透明度") + 60, bounds.centerY(), getWidth()-40, bounds.centerY(), linePaint);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void drawBackground(Canvas canvas) {
        // The corners have a 50px radius. Because bounds covers the whole view, this fills the
        // entire background.
        canvas.drawRoundRect(bounds,50,50,backgroundPaint);
    }

    private void drawLabel(Canvas canvas) {

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The label starts 30px in. Adding a quarter of the font's full height to centreY lowers
        // the baseline so the text sits roughly centred on the track line.
        canvas.drawText("透明度", bounds.left + 30, bounds.centerY() + (metrics.bottom - metrics.top) / 4, textPaint);
    }

    private void drawProgressLine(Canvas canvas) {
        canvas.drawLine(textPaint.measureText("透明度") + 60, bounds.centerY(), thumbX, bounds.centerY(), progressPaint);
    }


    /**
     * Maps x linearly onto the track. For example, with a 400px view and a 40px label, the track
     * starts at 100 and is 260px long, so x=230 gives 0.5. Values left of the start are clamped to
     * 0. onTouchEvent only passes x up to width-42, which gives (358-100)/260 ≈ 0.99 in that
     * example.
     */
    public float calculateProgress(float x) {

        float maxWidth = getWidth() - 40 - (textPaint.measureText("透明度") + 60);
        float progress = (x - (textPaint.measureText("透明度") + 60)) / maxWidth;
        if (progress < 0){
            progress = 0f;
        }

        Log.d(TAG, "总长度测试: " + maxWidth);
        Log.d(TAG, "当前进度测试: " + progress);
        return progress;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // Each layer paints over the one before, so the order matters: the progress line covers
        // the grey track and the thumb ends up on top.
        Log.d(TAG, "onDraw: ");
        super.onDraw(canvas);

        //绘制白色背景
        drawBackground(canvas);
        //绘制左侧透明度文字
        drawLabel(canvas);
        //绘制灰色轨道线
        drawLeftLine(canvas);
        //绘制进度条
        drawProgressLine(canvas);
        //绘制滑块
        drawThumb(canvas);
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textPaint = new Paint();
        backgroundPaint = new Paint();
        thumbPaint = new Paint();
        linePaint = new Paint();
        progressPaint = new Paint();
        // 设置画笔颜色和文字大小


        textPaint.setTextSize(DeviceUtils.toPx(getContext(), 12));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_111));
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // The thumb and the progress line share one colour, and the shadow layer gives the thumb a
        // grey halo.
        thumbPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_81cd));
        thumbPaint.setShadowLayer(5, 0, 0, Color.GRAY); // 添加浅灰色阴影效果
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(3);

        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_81cd));
        // The progress line is twice as thick as the track (6px against 3px), so it fully covers
        // the grey line under it.
        progressPaint.setStrokeWidth(linePaint.getStrokeWidth() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size change rebuilds the full-view bounds and puts the thumb back at 70% of the
        // new width. currentProgress is not recomputed here; it keeps its last touched value,
        // which is 0 before any touch.
        super.onSizeChanged(w, h, oldw, oldh);
        //边界初始化
        bounds = new RectF(0, 0, getWidth(), getHeight());
        //滑块位置初始化
        //滑块的初始位置
        this.thumbX = (float) (getWidth() * 0.7);


    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only x values from 58px past the label up to 42px before the right edge are handled,
        // which is a 2px margin inside each end of the track. Touches outside that band move
        // nothing.
        if (event.getX() >= textPaint.measureText("透明度") + 58 && event.getX() <= getWidth() - 42) {
            switch (event.getAction()) {
                // Down and move are handled the same way: the thumb jumps to the finger, the
                // view-model gets the new fraction, and invalidate schedules a redraw.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    thumbX = event.getX();
                    currentProgress = calculateProgress(thumbX);
                    viewModel.updateRoomType(currentProgress);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:

                    Log.d(TAG, "onTouchEvent: ");
                    thumbX = event.getX();
                    currentProgress = calculateProgress(thumbX);
                    viewModel.updateRoomType(currentProgress);
                    invalidate();
                    break;
            }

        }


        // Returning true for every event keeps the rest of the gesture coming here, even when the
        // first touch lands outside the track.
        return true;
    }
}
