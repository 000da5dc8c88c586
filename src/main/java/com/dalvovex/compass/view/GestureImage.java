/*
 * An image view that transforms its bitmap through a Matrix under touch. A two-finger pinch scales
 * it, a one-finger drag rotates it about the image centre, and moving the finger centroid moves
 * it; each gesture is switched on by an XML flag. On every layout the matrix is reset so the image
 * fits the view, optionally multiplied by scaleFactor, and is centred. onTouchEvent records start
 * points on down; on move it runs the active handlers, which post their changes onto the shared
 * matrix. applyMatrix then refreshes imageRect and pushes the matrix to the view. Replacement
 * bitmaps can come from a resource, stream, file or content URI, but only after a placeholder
 * bitmap has been loaded.
 */
package com.dalvovex.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalvovex.compass.R;

import java.io.IOException;
import java.io.InputStream;

public class GestureImage extends AppCompatImageView {
    private static final String TAG = GestureImage.class.getSimpleName();
    private final Context context;
    private final PointF downPoint=new PointF();  //按下时活动的点
    private final PointF movePoint=new PointF();  //移动时活动的点
    private Matrix matrix;
    /**
     * The drawable's bounds mapped through the current matrix, which is where the image sits on
     * screen now. It is refreshed by updateImageRect.
     */
    private RectF imageRect;
    private final PointF scaleStart1; //双指缩放时第一根手指的起始位置
    private final PointF scaleStart2; //双指缩放时第二根手指的起始位置
    private final PointF lastTouchCenter; //滚动图片时触摸中点的位置
    private final PointF pointerCenter; //多个触摸点的中点位置
    private final PointF scalePoint1; //实时的第一根手指的位置
    private final PointF scalePoint2; //实时的第二根手指的位置
    /**
     * Per-gesture switches, set on a pointer down and cleared on a pointer up. A gesture acts only
     * when its switch and the matching XML enabled flag are both true.
     */
    private boolean canScale;
    private boolean canRotate;
    private boolean canTranslate;
    /**
     * The angle in degrees applied by the most recent rotate step. Its sign follows the turning
     * direction.
     */
    private float rotation;
    /**
     * The accumulated scale: set to the fit scale on layout, then multiplied by each pinch ratio.
     */
    private float scale;
    private float lastScale;
    /**
     * The scale that fits the whole image in the view, computed on each layout.
     */
    private float fitScale;
    /**
     * 0 scales about the image centre and 1 about the last touch centroid; any other value keeps
     * the previous scaleCenter. The shown code sets it only once, to 0, in the constructor.
     */
    private int scaleCenterMode;
    private final PointF scaleCenter;
    /**
     * An extra multiplier on the fit scale, read from XML. 0, the default, means no multiplier is
     * applied.
     */
    private float scaleFactor;
    /**
     * Moves opposite to each step's rotation and is wrapped by singleRotate to stay between 0 and
     * 360.
     */
    private float totalRotation ;
    private Paint paint;

    /**
     * XML switches that are false unless set. With no attributes, as with the one-argument
     * constructor, they stay false and placeholderResId stays 0, so no bitmap is loaded.
     */
    private boolean rotateEnabled;

    private boolean scaleEnabled;
    private boolean translateEnabled;
    private int placeholderResId;
    private Bitmap bitmap;


    public GestureImage(@NonNull Context context) {
        // The constructors chain down to the three-argument one, which does all of the setup.
        this(context,null);
    }

    public GestureImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }


    public GestureImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes reads through this context, so it has to be assigned before that call.
        this.context = getContext();
        rotation=0f;
        totalRotation=0f;
        scaleStart1 = new PointF();
        scaleStart2 = new PointF();
        lastTouchCenter = new PointF();
        pointerCenter = new PointF();
        scalePoint1 = new PointF();
        scalePoint2= new PointF();
        canScale =false;
        canRotate =false;
        canTranslate =false;
        scale =1;
        lastScale =0;
        fitScale =1;
        scaleCenterMode=0;
        scaleCenter = new PointF();
        scaleFactor=0;
        paint = new Paint();
        // Attributes must be read before initMatrix, because initMatrix loads the placeholder id
        // they set.
        readAttributes(attrs);
        initMatrix();
    }

    /**
     * 将matrix应用到ImageView
     */
    private void applyMatrix(){
        Log.d(TAG, "applyMatrix: ");
        // imageRect is refreshed first so the next gesture step works from the image's new
        // position and centre.
        updateImageRect();
        setImageMatrix(matrix);
    }
    /**
     * 双指缩放
     * @param event 手势事件
     */
    private void handleScale(MotionEvent event) {

        Log.d(TAG, "dScale: "+scale);
        PointF scaleCenter = getScaleCenter();
        // Only moves with exactly two fingers scale. Any other finger count leaves the scale
        // unchanged.
        if(event.getPointerCount() == 2) {
            scalePoint1.set(event.getX(0), event.getY(0));
            scalePoint2.set(event.getX(1), event.getY(1));
            float currentDistance = distance(scalePoint1, scalePoint2);
            float lastDistance = distance(scaleStart1, scaleStart2);
            Log.d(TAG, "dScale: 缩放两点间"+scaleStart1+":"+scaleStart1);
            // The ratio of the current finger spacing to the previous one: fingers now 300px apart
            // after 200px give s=1.5. The start points are then replaced by the current ones, so
            // the next move scales only by the change since this one.
            float s = currentDistance / lastDistance;
            Log.d(TAG, "dScale: 缩放比例s:"+s);
            Log.d(TAG, "dScale: 缩放比例s前:"+s);
            scale*=s;
            matrix.postScale(s, s, scaleCenter.x, scaleCenter.y);
            scaleStart1.set(scalePoint1);
            scaleStart2.set(scalePoint2);
            Log.d(TAG, "dScale: 缩放比例m:"+scale);
        }
    }

    /**
     * 求两个点的距离
     * @param p1 p1点
     * @param p2 p2点
     * @return 距离
     */
    private float distance(PointF p1, PointF p2) {
        return (float)Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }

    /**
     * 获取bitmap
     * @param placeHolder 占位图片资源ID
     * @return Bitmap
     */
    private Bitmap loadBitmap(int placeHolder){
        // A resource id of 0 means there is no placeholder, so nothing is decoded and null is
        // returned.
        if (placeHolder==0){
            return null;
        }else{
            bitmap=BitmapFactory.decodeResource(getResources(),placeHolder);
        }
        return bitmap;
    }

    /**
     * 求多个点的中点坐标
     * @param event 多个触摸点
     * @return point
     */
    private PointF getMidPoint(MotionEvent event) {
        // The same PointF is reused on every call, so each call overwrites the previous result.
        // Callers store it with set, which copies the values.
        pointerCenter.set(0,0);
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            pointerCenter.x += event.getX(i);
            pointerCenter.y += event.getY(i);
        }
        // Averages all the pointers. For example, fingers at (100,200) and (300,400) give
        // (200,300).
        pointerCenter.x /= count;
        pointerCenter.y /= count;
        return pointerCenter;
    }

    /**
     * 初始化matrix,缩放类型,bitmap
     */
    private void initMatrix(){
        matrix = new Matrix();
        imageRect =new RectF();
        // The MATRIX scale type makes the view draw through setImageMatrix, which every gesture
        // relies on.
        setScaleType(ScaleType.MATRIX);
        bitmap=loadBitmap(placeholderResId);
        setImageBitmap(bitmap);
    }

    /**
     * 初始化图片的位置大小等
     */
    private void initImagePositionAndSize() {
        matrix.reset();
        updateImageRect();
        // Takes the smaller of the width and height ratios so the whole image fits. For example, a
        // 2000×1000 drawable in a 1000×1000 view gives min(0.5, 1) = 0.5.
        fitScale=Math.min(getWidth() / imageRect.width(),getHeight() / imageRect.height());
        Log.d(TAG, "initImgPositionAndSize: 初始化缩放比："+lastScale);
        // A nonzero scaleFactor shrinks or grows the fit; 0.8 would turn 0.5 into 0.4.
        if (scaleFactor!=0f){
            fitScale*=scaleFactor;
        }
        Log.d(TAG, "计算前: "+imageRect.width()+"  : "+imageRect.height());
        float scale=1.0f*fitScale;
        Log.d(TAG, "计算的缩放系数: "+scale);
        // Scaling about the image's own centre and then translating that centre onto the view
        // centre leaves the image centred.
        matrix.postScale(scale,scale,imageRect.centerX(),imageRect.centerY());
        updateImageRect();
        Log.d(TAG, "计算后: "+imageRect.width()+"  : "+imageRect.height());
        int screenCenterX=(getRight()-getLeft()) / 2;
        int screenCenterY=(getBottom()-getTop()) / 2;
        Log.d(TAG, "计算临时: "+screenCenterX+":"+screenCenterY);
        matrix.postTranslate(screenCenterX-imageRect.centerX(),screenCenterY-imageRect.centerY());
        // Resets the accumulated scale to match the fresh matrix.
        this.scale =scale;
        lastScale =scale;
        applyMatrix();

    }

    /**
     * 获取缩放中心的位置
     * @return PointF
     */
    private PointF getScaleCenter(){
        switch (scaleCenterMode) {
            case 0:
                scaleCenter.set(imageRect.centerX(), imageRect.centerY());
                break;
            case 1:
                scaleCenter.set(lastTouchCenter.x, lastTouchCenter.y);
                break;
            default:
                break;
        }
        return scaleCenter;
    }

    /**
     * 读取attrs属性
     * @param attrs 属性
     */
    private void readAttributes(AttributeSet attrs){
        if (attrs==null){
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GestureImage);
        // Without a placeholder attribute, gesture_placeholder is used, so a view inflated with
        // attributes always has a nonzero placeholder id.
        placeholderResId = typedArray.getResourceId(R.styleable.GestureImage_placeholder, R.drawable.gesture_placeholder);
        rotateEnabled = typedArray.getBoolean(R.styleable.GestureImage_rotateEnabled, false);
        translateEnabled = typedArray.getBoolean(R.styleable.GestureImage_translateEnabled, false);
        scaleEnabled = typedArray.getBoolean(R.styleable.GestureImage_scaleEnabled, false);
        scaleFactor = typedArray.getFloat(R.styleable.GestureImage_scaleFactor, 0);
        typedArray.recycle();
    }

    /**
     * 更新矩阵中矩形的位置
     */
    private void updateImageRect(){
        // With no drawable, imageRect keeps its previous value.
        if (getDrawable()!=null){
            imageRect.set(getDrawable().getBounds());
            // Maps the drawable bounds in place through the matrix. The result is axis-aligned, so
            // it grows as the image is rotated away from a right angle.
            matrix.mapRect(imageRect,imageRect);
        }
    }

    /**
     * 单指旋转
     * @param event 手势事件
     */
    private void singleRotate(MotionEvent event) {
        // Applies the law of cosines to the triangle formed by the centre, the previous point and
        // the current point. L1 and L3 are the arms from the centre, and L2 is the chord between
        // the two touches, so the result is the angle swept about the centre.
        PointF centerPoint =new PointF(imageRect.centerX(),imageRect.centerY());
        double L1 = distance(centerPoint, downPoint);
        double L2 = distance(movePoint, downPoint);
        double L3 = distance(centerPoint, movePoint);
        //求反余弦的值
        double r=(L1*L1+L3*L3-L2*L2)/(2*L1*L3);
        // A point on the centre gives 0/0 (NaN), and rounding can take r past 1 or -1; acos would
        // then return NaN.
        double angleCos = Math.acos(r>=1 || Double.isNaN(r) ? 1 : r<=-1 ? -1 : r);
        //转化为角度
        float angle = (float) Math.toDegrees(angleCos);
        Log.d(TAG, "角度值: "+angleCos);
        Log.d(TAG, "singleRotate: 旋转前 "+imageRect);
        // cl1 − cl2 is the cross product of the centre-to-previous and centre-to-current vectors.
        // With y pointing down, a positive value means a clockwise turn, which matches the
        // positive direction of postRotate.
        PointF cp1 =new PointF(downPoint.x-imageRect.centerX(),downPoint.y-imageRect.centerY());
        PointF cp2 =new PointF(movePoint.x-imageRect.centerX(),movePoint.y-imageRect.centerY());
        float cl1 = cp1.x * cp2.y;
        float cl2 = cp1.y * cp2.x;
        //判断旋转方向是顺时针还是逆时针

        Log.d(TAG, "Sin值: "+ downPoint+"   :"+movePoint);
        rotation=cl1 - cl2 < 0 ? -angle : angle;
        rotation = rotation % 360;
        totalRotation-= rotation;
        Log.d(TAG, "旋转角度"+totalRotation);
        // Rotates about the image centre as currently mapped, so the pivot follows the image after
        // scaling or dragging.
        matrix.postRotate(rotation,imageRect.centerX(), imageRect.centerY());
        //梳理轨迹
        downPoint.set(movePoint);
        Log.d(TAG, "singleRotate1: "+rotation);

        //判断旋转角度，保持在0到360之间
        if (totalRotation>360){
            Log.d(TAG, ": 重置"+rotation);
            totalRotation=0;
        }else if(totalRotation<=0){
            totalRotation=360;
        }
    }


    /**
     * 拖动图片-单指拖动-双指拖动
     * @param midPoint 中点的坐标
     */
    protected void dragImage(PointF midPoint) {
        // Moves the image by the centroid's shift since the last event. For example, a centroid
        // going from (200,300) to (210,290) translates the image by (10,−10).
        float deltaX = midPoint.x - lastTouchCenter.x ;
        float deltaY = midPoint.y - lastTouchCenter.y ;
        matrix.postTranslate(deltaX, deltaY);
        lastTouchCenter.set(midPoint);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(R.color.teal_200);
        paint.setStrokeWidth(4.0f);
    }

    /**
     * 控件重新布局时回调
     * @param changed 是否改变
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 底
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass resets the matrix, which drops any scale, rotation or offset applied
        // before it.
        initImagePositionAndSize();
    }

    /**
     * 触摸事件的实现
     * @param event 手势事件
     * @return 是否消耗事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: "+imageRect);
        PointF midPoint = getMidPoint(event);
        // Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        int action = event.getAction()& MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "onTouchEvent: 按下"+event.getPointerCount());
                // Each new pointer resets the drag anchor to the current centroid, so adding a
                // finger does not make the image jump.
                lastTouchCenter.set(midPoint);

                // One finger enables rotating and dragging. A second finger adds scaling and
                // records the pinch start, while rotating and dragging stay enabled from the first
                // finger.
                if (event.getPointerCount()==1){
                    downPoint.set(event.getX(), event.getY());
                    movePoint.set(downPoint);
                    canRotate =true;
                    canTranslate =true;
                }
                if (event.getPointerCount()==2){
                    Log.d(TAG, "onTouchEvent: 进来了？");
                    canScale=true;
                    scaleStart1.set(event.getX(0), event.getY(0));
                    scaleStart2.set(event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: 移动");
                // movePoint is updated only for a single finger. With two fingers, the rotate step
                // sees no movement and computes an angle of 0.
                if (event.getPointerCount()==1){
                    movePoint.set(event.getX(), event.getY());
                }
                int pointersCount = event.getPointerCount();
                Log.d(TAG, "mCanScale: "+ canScale);
                if (canScale&&scaleEnabled){
                    handleScale(event);
                }
                if (canRotate&&rotateEnabled){
                    singleRotate(event);
                }
                if (canTranslate&&translateEnabled){
                    dragImage(midPoint);
                }
                // The matrix is pushed whenever any gesture switch is on, even if the matching
                // enabled flag is off.
                if (canScale|canRotate|canTranslate){
                    applyMatrix();
                }

                break;
            // Lifting one of several fingers ends every gesture. Gestures start again only on the
            // next down event.
            case MotionEvent.ACTION_POINTER_UP:
                clearTouchState();
                applyMatrix();
                canTranslate =false;
                canScale =false;
                canRotate =false;
                break;
            default:break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * 设置资源bitmap将ID改变的bitmap设置到imgView中
     * @param mDrawableResource 资源ID
     */
    public void setBitmapByDId(int mDrawableResource){
        // A new image is set only when a bitmap is already present, such as the placeholder;
        // otherwise this and the other setBitmap methods do nothing.
        if (this.bitmap==null){
            return;
        }
        bitmap=BitmapFactory.decodeResource(getResources(),mDrawableResource);
        setImageBitmap(bitmap);
    }

    /**
     * 输入流
     * @param inputStream 流
     */
    public void setBitmapByIS(InputStream inputStream){
        if (this.bitmap==null){
            return;
        }
        bitmap = BitmapFactory.decodeStream(inputStream);
        setImageBitmap(bitmap);
    }

    /**
     * 本地路径
     * @param imagePath 路径
     */
    public void setBitmapByLocalPath(String imagePath){
        if (this.bitmap==null){
            return;
        }
        bitmap = BitmapFactory.decodeFile(imagePath);
        setImageBitmap(bitmap);
    }

    /**
     * URI路径
     * @param uri url路径
     */
    public  void setBitmapByUri(Uri uri)  {
        if (this.bitmap==null){
            return;
        }
        // try-with-resources closes the stream. If opening or closing fails, the error is printed
        // and the current bitmap is left as it is.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
            setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void clearTouchState(){
    }
}
