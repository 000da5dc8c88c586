/*
 * A RecyclerView that can hold a MyGridView child, set through setChild. On every intercept pass
 * it forwards the event to that grid and installs an item click listener that prints the tapped
 * position. The intercept decision itself is left to RecyclerView. onTouchEvent lets only the
 * first ACTION_DOWN reach RecyclerView's own handling.
 */
package com.dalvovex.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    /**
     * Null until setChild is called. While it is null, onInterceptTouchEvent goes straight to
     * RecyclerView.
     */
    MyGridView gridView;

    /**
     * 记录按下事件次数
     */
    private int clickCount;

    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        Log.d("TAG", "onTouchEvent: 1");
        if (gridView != null) {
            // The grid's own intercept result is discarded, and only RecyclerView's decision is
            // returned.
            gridView.onInterceptTouchEvent(e);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    System.out.println(position);
                }
            });
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only this method changes clickCount. It rises from 0 to 1 on the first ACTION_DOWN and
        // never goes higher, because later downs return before the increment.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 第二次及以后的按下事件直接消费
            if (clickCount > 0) {
                return true;
            }
            Log.d("TAG", "onTouchEvent: ");
            clickCount += 1;
        }

        return super.onTouchEvent(ev);
    }

    public void setChild(MyGridView gridView) {
        this.gridView = gridView;
    }
}
