/*
 * A ScrollView whose single child can be pulled past the top or bottom edge and then springs back.
 * While a finger moves and the scroll position is at either end, the child is laid out again,
 * shifted by half the finger's travel. Its original frame is saved on the first such shift. When
 * the finger lifts, a 200ms translate animation carries it back to that frame. contentView is set
 * in onFinishInflate, and touch handling is skipped while it is null, so this only works when a
 * child exists at inflation.
 */
package com.dalvovex.compass.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.dalvovex.compass.util.DeviceUtils;

public class BounceScrollView extends ScrollView {
    private View contentView;
    private float lastTouchY; // 上次触摸的 Y 坐标
    private final Rect originalRect = new Rect();
    /**
     * This is false until the first move of a gesture, which forces that move's dy to 0. Down
     * events do not update lastTouchY, so it still holds the previous gesture's last position.
     */
    private boolean isMoving = false;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetPosition() {
        // Animates from the current top back to the saved top, then lays the child out at the
        // saved frame at once. Emptying the rect marks the child as no longer displaced.
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }


    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                Log.d("TAG", "commOnTouchEvent: yyyy"+getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float tempY = lastTouchY;
                lastTouchY = event.getY();
                // A positive dy means the finger moved up. For example, lastTouchY 500 followed by
                // 470 gives dy 30.
                int dy = (int) (tempY - lastTouchY); // 计算Y轴移动距离
                dy = isMoving ? dy : 0;

                if (isNeedMove()){
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // The child moves by half of dy, so dy 30 shifts it 15px up. This half-speed
                    // movement is what makes the overscroll feel resistant.
                    contentView.layout(contentView.getLeft(), contentView.getTop() - dy / 2, contentView.getRight(), contentView.getBottom() - dy / 2);
                }
                isMoving = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isOffset()) {
                    resetPosition();
                }
                isMoving = false;

                break;
        }
    }

    /**
     * A non-empty saved frame means the child has been displaced during the current gesture.
     */
    public boolean isOffset(){
       return !originalRect.isEmpty();
    }

    public boolean isNeedMove() {
        // 获取内容项的高度
        int contentHeight = contentView.getMeasuredHeight();
        // 获取ScrollView的高度
        int scrollViewHeight = getHeight();

        // 获取ScrollView垂直滚动的距离
        int scrollDistance = getScrollY();

        // 判断是否滑动到底部或顶部
        boolean isAtBottom = (scrollDistance == contentHeight - scrollViewHeight);
        Log.d("TAG", "isNeedMove: "+"控件高度：----"+contentView.getHeight()+"    屏幕高度："+getHeight()+"  滑动高度："+getScrollY()+"  手机高度："+ DeviceUtils.getScreenHeight(getContext())+"    :"+isAtBottom);



        // This is true at the very top, where scrollY is 0, or exactly at the bottom, where
        // scrollY equals the child's height minus the view's height. For example, a 1500px child
        // in a 1000px view counts as at the bottom only when scrollY is 500.
        return scrollDistance == (contentHeight - scrollViewHeight) || scrollDistance == 0;
    }

    /**
     * When XML fininshed loading ,this method will be invoke
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (contentView != null) {
            handleTouch(ev);
        }
        // Normal scrolling still runs for every event after the bounce handling.
        return super.onTouchEvent(ev);
    }

}
