/*
 * Shows a drawable through a view-owned Matrix so it can be fitted, rotated, zoomed and panned
 * like a compass card. Every change is posted onto imageMatrix and must be followed by
 * applyMatrix, which remaps the drawable bounds into imageRect and hands the matrix to the
 * ImageView. Rotation and scale pivots are read from imageRect, so a stale rect shifts them. The
 * first layout fits and centres the image; after that, touch gestures, sensor headings from
 * applySensorRotation and programmatic rotations all edit the same matrix. Animated changes
 * snapshot start and end matrix values and interpolate the nine entries frame by frame.
 */
package com.dalvovex.compass.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalvovex.compass.R;
import com.dalvovex.compass.util.DeviceUtils;

/**
 * 圆形图片
 */
public class MatrixImageView extends androidx.appcompat.widget.AppCompatImageView {

    private static final String TAG = MatrixImageView.class.getSimpleName();

    /**
     * Scale chosen by fitImage; a double tap that zooms out resets currentScale to this value.
     */
    private float baseScale;

    private float viewWidth;
    private float viewHeight;
    private float screenWidth;
    private float screenHeight;
    /**
     * When true, applySensorRotation may turn the image, and in overall-touch mode a second finger
     * lifting clears canRotate. When false, handleRotate reports each new angle to the listener.
     */
    private boolean autoRotate = true;
    /**
     * Checked before regionTouch in onTouchEvent, so when both are set, touches are handled
     * anywhere on the view.
     */
    private boolean overallTouch = false;
    private boolean regionTouch = false;
    /**
     * Set by the first onDraw; applySensorRotation ignores headings until then.
     */
    private boolean drawn = false;
    /**
     * radius is half the view width from onSizeChanged, in drawable space; mapRadius turns it into
     * the on-screen radius used for pivots, lines and the touch box.
     */
    private float radius, regionRadius;
    /**
     * Shared by two paths: applySensorRotation stores the last applied heading here, while
     * handleRotate stores the increment of the latest move.
     */
    private float rotateAngle = 0f; // 当前旋转的角度
    /**
     * Running angle kept for logging and the listener; the sensor path overwrites it with the
     * heading, and touch rotation subtracts each increment.
     */
    private float rotateDegree = 0f;
    private int scaleDuration = 300;
    /**
     * -1 means no initScale attribute; otherwise fitImage stores it in fitScale after the fit is
     * done.
     */
    private float configuredScale = -1f;
    // 绘图
    private boolean openLine;
    private float fitScale = 1;

    private float sensorRotate;
    private RotateListener listener;

   

    public void setMaxScaleFactor(float maxScaleFactor) {
    }

    /**
     * The single transform for the drawable; gestures and animators post onto it or overwrite its
     * values.
     */
    protected Matrix imageMatrix = new Matrix();
    /**
     * Drawable bounds mapped through imageMatrix; only current after updateImageBounds, which
     * applyMatrix calls.
     */
    protected RectF imageRect = new RectF();

    private int rotateDuration = 1200;
    /**
     * True from a double tap until MatrixAnimator reaches its last frame; sensor rotation is
     * blocked meanwhile.
     */
    private boolean scaling = false;

    /**
     * Set together with zooming when a second finger goes down and cleared on pointer up; while
     * either is set, single-finger rotation is skipped.
     */
    protected boolean panning = false;
    private boolean canRotate = false;
    private boolean zooming = false;
    private boolean firstLayout = true;

    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG);
    
    private Paint linePaint = new Paint();
    private Paint indicatorPaint = new Paint();

    /**
     * Previous finger positions. handleZoom divides the current finger spread by their spread;
     * lastPoint0 also holds the single finger's latest position for rotation.
     */
    private PointF lastPoint0 = new PointF();
    private PointF lastPoint1 = new PointF();
    private PointF touchPoint0 = new PointF();
    private PointF touchPoint1 = new PointF();
    private PointF touchStart1 = new PointF();
    private PointF touchCurrent1 = new PointF();
    private float currentScale = 1;
    protected PointF lastTouch = new PointF();
    private PointF centroid = new PointF();

    private MatrixAnimator matrixAnimator;
    /**
     * Scratch snapshots handed by reference to MatrixAnimator.setValueRange, so the animator reads
     * these same arrays.
     */
    private float[] startValues;
    private float[] endValues;
    private PointF rotateStart;
    private PointF rawTouch;
    private Bitmap sourceBitmap;
    private GestureDetector gestureDetector;
    /**
     * 0 scales about the image centre and 1 about the last touch centroid; any other value leaves
     * scaleCenter at its previous point.
     */
    private int scaleCenterMode;
    private PointF scaleCenter;
    private float[] vector;
    private ResetAnimator resetAnimator;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.startValues = new float[9];
        this.endValues = new float[9];
        this.rotateStart = new PointF();
        this.rawTouch = new PointF();
        // Only a double tap acts; the single-tap and fling callbacks just consume the event.
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d(TAG, "单指双击: ");
                handleDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
                return true;
            }

        });
        this.scaleCenterMode = 0;
        this.scaleCenter = new PointF();
        this.vector = new float[]{1.0F, 0.0F};
      
        // The animators are created before loadAttributes, which sets matrixAnimator's duration,
        // and setupView runs after it so resetAnimator gets the loaded scaleDuration.
        this.resetAnimator = new ResetAnimator();
        this.matrixAnimator = new MatrixAnimator();
        loadAttributes(attrs);
        setupView();
    }

    private void cancelAnimation() {
        if (matrixAnimator != null)
            matrixAnimator.cancel();
    }

    public boolean isCanRotate() {
        return canRotate;
    }

    /**
     * 获取当前角度
     *
     * @return
     */
    private float getCurrentRotateDegree() {
        // Maps the unit x vector through the matrix; mapVectors ignores translation, and scale
        // does not change the direction, so atan2 gives the rotation alone, in (-180, 180]. A
        // matrix turned 90 degrees maps (1,0) to (0,1) and returns 90.
        vector[0] = 1f;
        vector[1] = 0;
        imageMatrix.mapVectors(vector);
        return (float) Math.toDegrees(Math.atan2(vector[1], vector[0]));
    }

    public void applyMatrix() {
        // The bounds must be refreshed first so that later pivots and the crosshair use the new
        // position.
        updateImageBounds();
        this.setImageMatrix(imageMatrix);
    }

    private PointF getScaleCenter() {
        // Returns the one shared PointF, overwritten on every call.
        switch (scaleCenterMode) {
            case 0:
                scaleCenter.set(imageRect.centerX(), imageRect.centerY());
                break;
            case 1:
                scaleCenter.set(lastTouch.x, lastTouch.y);
                break;
        }
        return scaleCenter;
    }

    public float getSensorRotate() {
        return sensorRotate;
    }

    public void setSensorRotate(float sensorRotate) {
        this.sensorRotate = sensorRotate;
    }

    private float distance(PointF p0, PointF p1) {

        float dx = p1.x - p0.x;
        float dy = p1.y - p0.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Arguments alternate start and end per axis, not x then y; the result is a new PointF (endX -
     * startX, endY - startY).
     */
    private PointF computeDelta(float startX, float endX, float startY, float endY) {
        PointF delta = new PointF();
        delta.set(endX - startX, endY - startY);
        return delta;

    }

    /**
     * 双击切换缩放
     * <p>
     * 当前缩放值小于2就放大至2，否则还原为基础缩放值
     * </p>
     *
     * @param touchX 双击点在ImageView中的x坐标
     * @param touchY 双击点在ImageView中的y坐标
     */
    private void handleDoubleTap(float touchX, float touchY) {
        // Snapshots the matrix, picks a target, posts scale and recentring onto the live matrix,
        // snapshots the result, then animates from start to end. If currentScale is below 2 the
        // factor is 2 and currentScale becomes 2; otherwise, with currentScale 2.5 the factor is
        // 1/2.5 = 0.4 and currentScale is reset to baseScale. The second if always replaces the 0
        // set above.
        scaling = true;
        imageMatrix.getValues(startValues);
        float nextScale;
        float oldScale = currentScale;
        Log.e(TAG, "双击时当前缩放scale比例: " + currentScale);
        float mImageWidth = getWidth();
        float mImageHeight = getHeight();
        if (oldScale >= 2f) {
            float preScale = 1 / currentScale; // 缩小比例
            Log.d(TAG, "doubleTap: 缩小" + preScale);
            nextScale = preScale;
            currentScale = baseScale;
        } else {
            nextScale = 0;
        }
        if (oldScale < 2f) {
            Log.d(TAG, "doubleTap: 放大" + 2f);
            nextScale = 2f;
            currentScale = 2f;
        }
        float centerX, centerY;
        //中心点
        int screenCenterX = DeviceUtils.getScreenWidth(getContext()) >> 1;
        int screenCenterY = DeviceUtils.getScreenHeight(getContext()) >> 1;
        // Shadows the field: this is the radius in screen pixels, used to push the pivot out past
        // the circle by radius * 1.47.
        float radius = imageMatrix.mapRadius(this.radius);
        //双击点  用于计算角度
        PointF touchPoint = new PointF(touchX, touchY );
        // 用于计算 角度
        PointF imageCenter = new PointF(imageRect.centerX(), imageRect.centerY());
        // The horizontal test compares against the screen centre from DeviceUtils, while the
        // vertical test compares against the image centre in view coordinates.
        if (touchX - screenCenterX > 0) {
            centerX = screenCenterX;
            centerY = screenCenterY;
            if (touchY - imageRect.centerY() > 0){
                Log.d(TAG, "doubleTap: 肆");

                // The ratio of horizontal offset to distance lies in [-1, 1], so toDegrees gives
                // at most about ±57.3 before the offset. For a touch 30 right and 40 below the
                // centre, distance 50, it gives -34.4 + 270 = 235.6, outside (240, 280), so the
                // pivot moves right.
                double angle = Math.toDegrees((imageRect.centerX() - touchX)
                        / distance(imageCenter, touchPoint)) + 270;
                if (angle > 240 && angle < 280){
                    centerY = (float) (centerY+radius+radius*0.47);
                }else {
                    centerX = (float) (screenCenterX+radius+radius*0.47);
                }
                Log.d(TAG, "斜线长度: "+computeDelta(imageRect.centerX(),touchX,touchY,imageRect.centerY()/2)+
                        "四与X轴左上原点的Cos值："+(Math.toDegrees((imageRect.centerX() - touchX)
                        / distance(imageCenter, touchPoint) ) + 270));


            }
            else{
                // For a touch 10 right and 40 above the centre, distance about 41.2, this gives
                // 0.243 rad shown as about 13.9, inside (0, 28), so the pivot moves up.
                double touchAngle = Math.toDegrees((touchX - imageRect.centerX())
                        / distance(imageCenter, touchPoint));
                if (touchAngle>0 && touchAngle<28){
                    centerY = (float) (screenCenterY-radius-radius*0.47);
                }else{
                    centerX = (float) (screenCenterX+radius+radius*0.47);
                }
                Log.d(TAG, "doubleTap: 壹");
                Log.d(TAG, "斜线长度: "+computeDelta(imageRect.centerX(),touchX,touchY,imageRect.centerY()/2)+
                        "一与X轴左上原点的Cos值："+(Math.toDegrees((touchX - imageRect.centerX())
                        / distance(imageCenter, touchPoint) )) );
            }
        }
        else{
            centerX= screenCenterX;
            centerY=screenCenterY;
            if (touchY - imageRect.centerY() > 0){
                double angle = Math.toDegrees((touchX - imageRect.centerX())
                        / distance(imageCenter, touchPoint)) + 180;
                if (angle >152  && angle < 180){
                    centerY = (float) (screenCenterY+radius+radius*0.47);
                }else {
                    centerX = (float) (screenCenterX-radius-radius*0.47);
                }
                Log.d(TAG, "doubleTap: 叁");
                Log.d(TAG, "斜线长度: "+computeDelta(imageRect.centerX(),touchX,touchY,imageRect.centerY()/2)+
                        "三与X轴左上原点的Cos值："+(Math.toDegrees((touchX - imageRect.centerX())
                        / distance(imageCenter, touchPoint)) + 180));

            }else {
                double angle = Math.toDegrees((imageRect.centerX() - touchX)
                        / distance(imageCenter, touchPoint)) + 90;
                if (angle > 90 && angle <118){
                    centerY = (float) (screenCenterY-radius-radius*0.47);
                }else {
                    centerX = (float) (screenCenterX-radius-radius*0.47);
                }

                Log.d(TAG, "doubleTap: 贰");
                Log.d(TAG, "斜线长度: "+computeDelta(imageRect.centerX(),touchX,touchY,imageRect.centerY()/2)+
                        "二与X轴左上原点的Cos值："+(Math.toDegrees((imageRect.centerX() - touchX)
                        / distance(imageCenter, touchPoint)) + 90));
            }

        }
        Log.d(TAG, "doubleTap: 当前双击点" + screenCenterX + " :"+screenCenterY);
        if (oldScale<2f){
            // imageRect has not been refreshed after postScale here, so the recentring shift is
            // computed from the centre before scaling.
            imageMatrix.postScale(nextScale, nextScale, centerX, centerY);
            imageMatrix.postTranslate(getWidth() / 2 - imageRect.centerX(), getHeight() / 2 - imageRect.centerY());
        }else {
            //还原大小之前
            imageMatrix.postScale(nextScale, nextScale, touchX, touchY);
        // Refreshes imageRect so the shift brings the shrunken image's centre to the view centre;
        // this also pushes the end matrix to the view before the animation rewinds it to
        // startValues.
        applyMatrix();
            imageMatrix.postTranslate(getWidth() / 2 - imageRect.centerX(), getHeight() / 2 - imageRect.centerY());

        }

        imageMatrix.getValues(endValues);
        Log.d(TAG, "doubleTap: 动画变化值：" + startValues[0] + "  :" + endValues[0]);
        // A running animation is stopped before the new range is set; its final frame clears
        // scaling, which keeps sensor rotation off until then.
        cancelAnimation();
        matrixAnimator.setValueRange(startValues, endValues);
        matrixAnimator.start();
        Log.e(TAG, "双击缩放 nextScale scale比例: " + nextScale);
        Log.e(TAG, "双击缩放 mScaleFactor scale比例: " + currentScale);
    }

    /**
     * Rounds atan2(MSKEW_X, MSCALE_X) to whole degrees. Android stores a rotation by t as cos t,
     * -sin t in the top row, so a 30 degree turn reads back as -30, the opposite sign to
     * getCurrentRotateDegree.
     */
    private float getMatrixRotation(Matrix m) {
        float[] mValues = new float[9];
        m.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];     // x平移
        float transY = mValues[Matrix.MTRANS_Y];     // y平移
        float scaleRatioX = mValues[Matrix.MSCALE_X];  // 水平缩放比例
        float skewV = mValues[Matrix.MSKEW_Y];       // 垂直倾斜比例
        float scaleX = (float) Math.sqrt(scaleRatioX * scaleRatioX + skewV * skewV);
        double radians = Math.atan2(mValues[Matrix.MSKEW_X], mValues[Matrix.MSCALE_X]);
        return Math.round(radians * (180 / Math.PI));
    }

    /**
     * 获取所有触摸点的中心
     *
     * @param event
     * @return
     */
    private PointF getCentroid(MotionEvent event) {

        // Averages every pointer into the shared centroid; two fingers at (100,200) and (300,400)
        // give (200,300). Callers copy it with set() before it is reused.
        centroid.set(0, 0);
        int pointerCount = event.getPointerCount();

        for (int i = 0; i < pointerCount; i++) {
            centroid.x += event.getX(i);
            centroid.y += event.getY(i);
        }
        centroid.x /= pointerCount;
        centroid.y /= pointerCount;
        return centroid;
    }

    private void setupView() {
        // MATRIX scale type makes the ImageView draw through the matrix given by setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        resetAnimator.setDuration(scaleDuration);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;
        // Defaults apply when the view is created from code; recycle must come after all reads.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MatrixImageView);
        float maxS = typedArray.getFloat(R.styleable.MatrixImageView_maxScale, 2f);
        configuredScale = typedArray.getFloat(R.styleable.MatrixImageView_initScale, -1);
        scaleDuration = typedArray.getInteger(R.styleable.MatrixImageView_scaleDuration, 300);
        boolean overScrollHorizontal = typedArray.getBoolean(R.styleable.MatrixImageView_overScrollHorizontal, false);
        boolean overScrollVertical = typedArray.getBoolean(R.styleable.MatrixImageView_overScrollVertical, false);
        boolean alwaysDragable = typedArray.getBoolean(R.styleable.MatrixImageView_alwaysDraggable, false);
        boolean draggable_horiziontal = typedArray.getBoolean(R.styleable.MatrixImageView_dragHorizontal, true);
        scaleCenterMode = typedArray.getInt(R.styleable.MatrixImageView_scaleCenterMode, 0);
        openLine = typedArray.getBoolean(R.styleable.MatrixImageView_openLine, false);
        rotateDuration = typedArray.getInteger(R.styleable.MatrixImageView_rotateDuration, 1200);
        // The constructor set the default duration before the attributes were known, so the loaded
        // value is applied here.
        matrixAnimator.setDuration(rotateDuration);
        typedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetAnimator.cancel();
    }

    /**
     * 绘制界面
     * 必须知道View的尺寸，否则无法正确绘制
     * 需要通过矩阵变化计算出某些状态下的尺寸，因此利用rect存储
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the bitmap through the matrix first, so the crosshair lands on top of it.
        super.onDraw(canvas);
        //绘制角度
        Log.d(TAG, "onDraw: 角度" + rotateDegree);
        Log.d(TAG, "onDraw: 新的红线上" + (imageRect.centerY() - (imageRect.centerY() - imageRect.top) + (currentScale * 120)));
        drawCrosshair(canvas);

        canvas.setDrawFilter(drawFilter);
        Log.d(TAG, "onDraw: 绘制坐标中心点：" + imageRect.width() + "  矩阵半径：" + imageMatrix.mapRadius(radius));
        // Marks the view as drawn, which lets applySensorRotation start turning the image.
        drawn = true;

        indicatorPaint.setColor(R.color.colorPrimary);
        indicatorPaint.setStrokeWidth(4f);
    }

    /**
     * Draws four red lines from the image centre, each r * 1.47 long; a 400-pixel-wide view at
     * scale 1 has r = 200, giving 294-pixel lines.
     */
    private void drawCrosshair(Canvas canvas) {

        if (openLine) {
            float r = imageMatrix.mapRadius(radius);
            Log.d(TAG, "onDraw:角度 " + rotateDegree);
            // 上 下 右 左
            canvas.drawLine(imageRect.centerX(), imageRect.centerY(), imageRect.centerX(),
                    (float) (imageRect.centerY() - r - r * 0.47), linePaint);
            canvas.drawLine(imageRect.centerX(), imageRect.centerY(), imageRect.centerX(),
                    (float) (imageRect.centerY() + r + r * 0.47), linePaint);
            canvas.drawLine(imageRect.centerX(), imageRect.centerY(),
                    (float) (imageRect.centerX() + r + r * 0.47), imageRect.centerY(), linePaint);
            canvas.drawLine(imageRect.centerX(), imageRect.centerY(),
                    (float) (imageRect.centerX() - r - r * 0.47), imageRect.centerY(), linePaint);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "onFocusChanged: ");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout: ");
        // Fitting only once keeps later layout passes from wiping out gestures and rotations.
        if (firstLayout) {
            fitImage();
            firstLayout = false;
        }
    }

    /**
     * 还原
     */
    public void fitImage() {
        // The reset clears rotation and zoom, so imageRect is the raw drawable size; a drawable
        // must be set before the first layout. A 1080x1080 view and a 2160x1440 drawable give
        // min(0.5, 0.75) = 0.5. Scaling is about the drawable centre, then a shift moves that
        // centre to half the view size.
        imageMatrix.reset();
        rotateAngle = 0;
        updateImageBounds();
        fitScale = Math.min(getWidth() / imageRect.width(), getHeight() / imageRect.height());
        float rotatedFitScale = Math.min(getHeight() / imageRect.width(), getWidth() / imageRect.height());
        Log.d(TAG, "initImgPositionAndSize: " + imageRect.width() + "  : " + imageRect.height());
        currentScale = fitScale * 1.0f;
        imageMatrix.postScale(currentScale, currentScale, imageRect.centerX(), imageRect.centerY());
        updateImageBounds();
        int dx = (getRight() - getLeft()) / 2;
        int dy = (getBottom() - getTop()) / 2;
        imageMatrix.postTranslate(dx - imageRect.centerX(), dy - imageRect.centerY());
        baseScale = currentScale;
        applyMatrix();
        if (configuredScale != -1) {
            fitScale = configuredScale;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A view 800 pixels wide gives radius 400 in drawable units; regionRadius adds 50 to its
        // mapped value.
        radius = w / 2f;
        regionRadius = imageMatrix.mapRadius(radius) + 50;
        viewWidth = w;
        viewHeight = h;

        screenWidth = DeviceUtils.getScreenWidth(getContext());
        screenHeight = DeviceUtils.getScreenHeight(getContext());

        linePaint.setColor(Color.RED);// 画笔颜色为红色
        linePaint.setStrokeWidth(3.0f); // 线宽为3像素
        Log.d(TAG, "onSizeChanged: " + viewWidth + "   :" + viewHeight + "   :" + screenWidth + screenHeight + "半径：" + regionRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Three outcomes: overallTouch handles every event anywhere, regionTouch handles only
        // events inside a box around the image, and anything else goes to the gesture detector and
        // the ImageView. Both handling branches return true directly.
        boolean handle = false;
        PointF p = getCentroid(event);
        if (overallTouch) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    // Resetting lastTouch on every down, including a second finger, makes the next
                    // pan delta start from the new centroid instead of jumping.
                    lastTouch.set(p);
                    resetAnimator.cancel();
                    panning = false; // 赶紧停下来
                    if (event.getPointerCount() == 1) {
                        rotateStart.set(event.getX(), event.getY());
                        // canRotate keeps its current value, so single-finger rotation here
                        // depends on setCanRotate or on a region-mode gesture.
                        canRotate=isCanRotate();
                        Log.d(TAG, "onTouchEvent22: " + isCanRotate());
                    }
                    // getPointerCount already includes the finger that just went down, so a second
                    // finger gives 2 and starts pan and zoom; a third changes only lastTouch.
                    if (event.getPointerCount() == 2) {
                        Log.d(TAG, "第十四: " + "askdaihd");
                        touchPoint0.set(event.getX(0), event.getY(0));
                        touchStart1.set(event.getX(1), event.getY(1));
                        lastPoint0.set(event.getX(0), event.getY(0));
                        lastPoint1.set(event.getX(1), event.getY(1));
                        zooming = true;
                        panning = true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.e(TAG, "onTouchEvent: ACTION_POINTER_UP");
                    // 第二根手指离开
                    zooming = false;
                    panning = false;
                    if (autoRotate) {
                        canRotate = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (event.getPointerCount() == 1) {
                        lastPoint0.set(event.getX(), event.getY());  //将当前移动点保持
                        rawTouch.set(event.getRawX(), event.getRawY());
                    }
                    if (event.getPointerCount() == 2) {
                        touchCurrent1.set(event.getX(1), event.getY(1));
                    }
                    // Pan runs before zoom in the same move, and both post onto the matrix before
                    // applyMatrix refreshes the bounds.
                    if (panning) {
                        panImage(p);
                    }
                    if (zooming) {
                        handleZoom(event);
                    }
                    // 判断当前单指 旋转
                    if (canRotate && !panning && !zooming) {
                        handleRotate(event);
                        Log.d(TAG, "onTouchEvent: 进来了");
                    }
                    getImageMatrix().equals(imageMatrix);
                    if (panning || zooming || canRotate) {
                        applyMatrix();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    applyMatrix();
                    break;
                case MotionEvent.ACTION_UP:
                    applyMatrix();
                    break;
            }
            // The detector sees every event after the gesture handling, so double taps still
            // register during pan or rotate.
            gestureDetector.onTouchEvent(event);
            handle = true;
            return true;
        } else if (regionTouch) {
            float minX = 0;
            float maxX = 0;
            float maxT = 0;
            float minT = 0;
            float radius = imageMatrix.mapRadius(this.radius);
            float basicX = imageRect.centerX();
            float basicY = imageRect.centerY();
            // The box spans 1.38 times the on-screen radius around the centre on both axes; with r
            // = 200 and centre (540,540), x and y must lie in (264, 816). It is tested on every
            // event, so a finger leaving the box stops these events being handled here.
            minX = (float) (basicX - radius - radius * 0.38);
            maxX = (float) (basicX + radius + radius * 0.38);
            minT = (float) (basicY - radius);
            maxT = (float) (basicY + radius + radius * 0.38);
            if (event.getY() > (float) (minT - radius * 0.38) && event.getY() < maxT && event.getX() > minX && event.getX() < maxX) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(p);
                        resetAnimator.cancel();
                        panning = false; // 赶紧停下来
                        if (event.getPointerCount() == 1) {
                            rotateStart.set(event.getX(), event.getY());
                            // Rotation starts on any single-finger touch inside the box and stays
                            // on until the finger lifts or a pointer goes up; while it is on,
                            // sensor headings are ignored.
                            canRotate = true;
                        }
                        if (event.getPointerCount() == 2) {
                            touchPoint0.set(event.getX(0), event.getY(0));
                            touchStart1.set(event.getX(1), event.getY(1));
                            lastPoint0.set(event.getX(0), event.getY(0));
                            lastPoint1.set(event.getX(1), event.getY(1));
                            zooming = true;
                            panning = true;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        Log.e(TAG, "onTouchEvent: ACTION_POINTER_UP");
                        // 第二根手指离开
                        zooming = false;
                        panning = false;
                        canRotate = false;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (event.getPointerCount() == 1) {
                            lastPoint0.set(event.getX(), event.getY());  //将当前移动点保持
                            rawTouch.set(event.getRawX(), event.getRawY());
                        }
                        if (event.getPointerCount() == 2) {
                            touchPoint1.set(event.getX(0), event.getY(0));
                            touchCurrent1.set(event.getX(1), event.getY(1));
                        }
                        if (panning) {
                            panImage(p);
                        }
                        if (zooming) {
                            handleZoom(event);
                        }
                        if (canRotate) {
                            handleRotate(event);
                        }
                        if (panning || zooming || canRotate) {
                            applyMatrix();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        applyMatrix();
                        break;
                    case MotionEvent.ACTION_UP:
                        canRotate = false;
                        applyMatrix();
                        break;

                }
                gestureDetector.onTouchEvent(event);
                handle = true;
                return true;
            }

        }
        if (handle) {
            return true;
        } else {
            // With neither mode set, or outside the box, double taps still reach the detector
            // before the default ImageView handling.
            gestureDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d(TAG, "onWindowFocusChanged: 234234");
    }

    /**
     * 传感器转动 图片转动
     * 和触摸单指旋转冲突
     */
    public void applySensorRotation(float degree) {


        // Applies only the change since the last heading, in the opposite direction: going from 10
        // to 25 posts a -15 degree turn about the image centre. Nothing happens while
        // ResetAnimator runs, before the first draw, during the double-tap animation, while a
        // touch rotation is active, or when autoRotate is off.
        if (resetAnimator.isRunning()){
            return;
        }

        if (rotateAngle != degree && autoRotate && drawn && !scaling && !canRotate) {
            float rotation = rotateAngle - degree;
            this.rotateAngle = degree;
            imageMatrix.postRotate(rotation, imageRect.centerX(), imageRect.centerY());
            rotateDegree = rotateAngle;
            applyMatrix();
            
            Log.d(TAG, "rotate: 谁先先");
        }

    }

    /**
     * 旋转角度
     */
    private void handleRotate(MotionEvent event) {

        // Uses the triangle of image centre C, last point S and current finger P: a = |CS|, b =
        // |SP|, c = |CP|, and the angle is at C. With C (0,0), S (100,0) and P (0,100), a = c =
        // 100 and b = 141.4, so cosB = 0 and the angle is 90.
        if (!zooming && !panning) {
            PointF imageCenter = new PointF(imageRect.centerX(), imageRect.centerY());
            double a = distance(imageCenter, rotateStart);
            double b = distance(lastPoint0, rotateStart);
            double c = distance(imageCenter, lastPoint0);
            // 余弦定理求角度 a*a+c*c=b*b+2*a*c*cosB   cosB=(a*a+c*c-b*b)/2*a*c
            double cosB = (a * a + c * c - b * b) / (2 * a * c);
            // A point on the centre gives 0/0 (NaN), and rounding can push the ratio past 1 or -1;
            // acos would then return NaN.
            if (cosB >= 1 || Double.isNaN(cosB)) {
                cosB = 1.0;
            } else if (cosB <= -1) {
                cosB = -1.0;
            }
            double B = Math.acos(cosB);
            float angle = (float) Math.toDegrees(B);
            Log.d(TAG, "角度值: " + B);

            PointF a1 = new PointF();
            PointF b1 = new PointF();
            a1.set(rotateStart.x - imageRect.centerX(), rotateStart.y - imageRect.centerY());
            b1.set(lastPoint0.x - imageRect.centerX(), lastPoint0.y - imageRect.centerY());
            // acos has no sign, so the cross product of CS and CP picks the direction; in the
            // example, 100 * 100 - 0 = 10000 > 0 keeps +90, a clockwise turn in y-down screen
            // coordinates.
            float cross = a1.x * b1.y - a1.y * b1.x;
            Log.d(TAG, "Sin值: " + rotateStart + "   :" + lastPoint0);
            if (cross < 0) {
                rotateAngle = -angle % (360);
            } else {
                rotateAngle = angle % (360);
            }
            rotateDegree -= rotateAngle;

            Log.d(TAG, "旋转角度" + rotateDegree);
            imageMatrix.postRotate(rotateAngle, imageRect.centerX(), imageRect.centerY());
            // Moving the start to the current point makes each move apply only its own increment.
            rotateStart.set(lastPoint0);
            Log.d(TAG, "singleRotate1: " + rotateAngle);
            // Keeps rotateDegree in the range (0, 360]. For example, -5 becomes 355.
            if (rotateDegree > 360) {
                Log.d(TAG, ": 重置" + rotateAngle);
                rotateDegree -= 360;
            } else if (rotateDegree <= 0) {
                rotateDegree += 360;
            }
            if (!autoRotate) {
                // Only reached when autoRotate is false, so setListener must have been called
                // first in that case.
                listener.onRotate(autoRotate, rotateDegree);
            }

        }
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setRegionTouch(boolean regionTouch) {
        this.regionTouch = regionTouch;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    /**
     * 设置旋转角度
     *  animated   执行动画
     * @param angle
     */
    public void rotateWithAnimation(float angle, boolean animated) {
        // The end state is built on the live matrix and pushed at once; the animator's first frame
        // rewinds to startValues and then interpolates toward it.
        if (animated) {
            updateImageBounds();
            imageMatrix.getValues(startValues); //获取动画初始值
            imageMatrix.postRotate(angle, imageRect.centerX(), imageRect.centerY());
            imageMatrix.getValues(endValues);
            cancelAnimation();
            matrixAnimator.setValueRange(startValues, endValues);
            matrixAnimator.start();
            applyMatrix();
        }
    }

    public void setImageSource(int id) {
        // firstLayout is already false after the first layout, so a later source change keeps the
        // current matrix rather than refitting.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), id);
        setImageBitmap(sourceBitmap);
    }

    private void updateImageBounds() {
        if (getDrawable() != null) {
            imageRect.set(getDrawable().getBounds());
            Log.d(TAG, "矩阵映射前: " + getDrawable().getBounds());
            // mapRect gives the axis-aligned box of the transformed bounds: a 100x100 drawable
            // turned 45 degrees yields about 141x141, but the centre is still the true image
            // centre, which is what the pivots use.
            imageMatrix.mapRect(imageRect, imageRect);
        }
    }

    protected void panImage(PointF p) {
        // Moves by the centroid change since the last event: lastTouch (100,100) and p (110,95)
        // translate by (10,-5).
        float dx = p.x - lastTouch.x;
        float dy = p.y - lastTouch.y;
        imageMatrix.postTranslate(dx, dy);
        lastTouch.set(p);
    }

    private void handleZoom(MotionEvent event) {
        Log.e(TAG, "双指时当前缩放mScaleFactor: " + currentScale);
        PointF center = getScaleCenter();
        if (event.getPointerCount() == 2) {
            touchPoint0.set(event.getX(0), event.getY(0));
            touchPoint1.set(event.getX(1), event.getY(1));
            // The ratio of current to previous finger spread is applied step by step: spreads 300
            // over 200 give 1.5, which is multiplied into currentScale and posted about the chosen
            // centre, and then the current fingers become the previous ones.
            float scale = (distance(touchPoint0, touchPoint1)) /
                    (distance(lastPoint0, lastPoint1));
            Log.d(TAG, "scale: " + scale);
            currentScale *= scale;
            imageMatrix.postScale(scale, scale, center.x, center.y);
            lastPoint0.set(touchPoint0);
            lastPoint1.set(touchPoint1);
            Log.e(TAG, "双指缩放后scale比例: " + currentScale);
        }
    }

    public void setOverallTouch(boolean overallTouch) {
        this.overallTouch = overallTouch;
    }



    public void setListener(RotateListener listener) {
        this.listener = listener;
    }

    /**
     * Called only from handleRotate when autoRotate is false, so the flag passed is always false;
     * the angle is rotateDegree in (0, 360].
     */
    public interface RotateListener {
        void onRotate(boolean autoRotate, float rotate);
    }

    public void setOpenLine(boolean openLine) {
        this.openLine = openLine;
    }

    /**
     * Animates from 0 to 1 over rotateDuration and writes a linear blend of the nine matrix
     * entries each frame; a scale entry going from 1 to 2 reads 1.25 at 0.25. Blending entries
     * means a 90 degree turn passes through cos and sin values of 0.5 at the midpoint, shrinking
     * the image to about 0.707 of its size there.
     */
    private class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private float[] startValues = new float[9];
        private float[] endValues = new float[9];
        private float[] currentValues = new float[9];

        public void setValueRange(float[] startValues, float[] endValues) {
            this.startValues = startValues;
            this.endValues = endValues;
        }

        public MatrixAnimator() {
            Log.d(TAG, "setMatrixValue: " + rotateDuration);
            setFloatValues(0.0f, 1.0f);
            setDuration(rotateDuration);
            addUpdateListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Log.d(TAG, "rotate: 谁先先1111111");
            float percent = (Float) animation.getAnimatedValue();
            Log.d(TAG, "onAnimationUpdate: 动画进度" + percent);
            for (int i = 0; i < 9; i++) {
                currentValues[i] = startValues[i] + ((endValues[i] - startValues[i]) * percent);
                Log.d(TAG, "onAnimationUpdate: 插值器" + i + ":" + currentValues[i]);
            }
            Log.d(TAG, "旋转角度: " + getMatrixRotation(imageMatrix));
            imageMatrix.setValues(currentValues);
            applyMatrix();
            Log.d(TAG, "onAnimationUpdate: ");
            // The last frame, with value exactly 1, clears scaling so sensor rotation can resume.
            if (percent == 1f) {
                scaling = false;
            }
        }
    }

    /**
     * Uses the same interpolation as MatrixAnimator with its own arrays, and skips frames until
     * both start and end arrays are set. Its duration is scaleDuration; touch downs and detaching
     * cancel it, and while it runs applySensorRotation does nothing.
     */
    private class ResetAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private float[] startValues;
        private float[] endValues;
        private float[] currentValues = new float[9];

        ResetAnimator() {
            setFloatValues(0.0f, 1.0f);
            addUpdateListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (startValues == null)
                return;
            if (endValues == null)
                return;
            if (currentValues == null)
                return;
            for (int i = 0; i < 9; i++) {
                float percent = (Float) animation.getAnimatedValue();
                currentValues[i] = startValues[i] + ((endValues[i] - startValues[i]) * percent);
            }
            imageMatrix.setValues(currentValues);
            applyMatrix();
        }
    }

}
