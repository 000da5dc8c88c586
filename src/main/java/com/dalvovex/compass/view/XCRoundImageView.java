/*
 * An ImageView that draws a BitmapDrawable clipped to a circle. Each onDraw builds a new ARGB
 * bitmap the size of the source and paints a filled circle on it. It then draws the source over
 * the circle with SRC_IN, so only the pixels inside the circle remain, and stretches the result
 * over the whole view. A non-null drawable must be a BitmapDrawable for the cast to succeed.
 * Without a drawable, the normal ImageView drawing runs. One paint is shared by both steps and
 * reset before the final draw.
 */
package com.dalvovex.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class XCRoundImageView extends AppCompatImageView {
    private Paint paint = new Paint();

    public XCRoundImageView(Context context) {
        this(context, null);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Bitmap createCircleBitmap(Bitmap source, int min) {
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /*首先绘制圆形*/
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        paint.setAntiAlias(true);
        // Clears the target to fully transparent, so pixels outside the circle stay transparent
        // after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        // Under SRC_IN only the circle's alpha matters, and the grey colour is replaced by the
        // source pixels. The radius is computed by integer division, so a 201x201 source gets r =
        // 100 centred at (100.5, 100).
        paint.setColor(0xFF424242);
        // The circle is centred at (w / 2, r), with r half the shorter side. A 200x200 bitmap gets
        // r = 100 centred at (100, 100); a 300x200 one r = 100 centred at (150, 100).
        float radius = Math.min(source.getWidth(), source.getHeight()) / 2;
        // 以短边的一半为半径绘制圆形
        canvas.drawCircle(source.getWidth() / 2f, radius, radius, paint);
        /*使用 SRC_IN，取两层绘制交集覆盖到上层。显示上层绘制图片*/
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /*绘制图片*/
        canvas.drawBitmap(source, rect, rect, paint);
        return target;
    }

    /**
     * SuppressLint("DrawAllocation")：Lint警告
     *
     * @param canvas
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        //绘制圆形头像
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap = createCircleBitmap(bitmap, 14);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The destination is the full view, so a non-square view stretches the circle into an
            // ellipse. Padding and scaleType are not applied.
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            /** 重置画笔 */
            paint.reset();
            /** 绘制图片 */
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
            // Nothing to clip without a drawable, so ImageView draws as usual.
            super.onDraw(canvas);
        }
    }
}
