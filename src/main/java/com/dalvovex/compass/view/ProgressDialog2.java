/*
 * A full-screen dialog that runs a one-second timed operation. Pressing start hides the result
 * text, shows the progress bar and schedules completionTask on a Handler. After 1000 ms the task
 * shows the result, hides the bar, dismisses the dialog and calls the completion listener. Cancel
 * and hide() remove the pending task, so the listener is not called. onCreate must run first,
 * because the handler and task are created in bindViews, and the listener must be set before the
 * task fires.
 */
package com.dalvovex.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvovex.compass.R;

public class ProgressDialog2 extends Dialog implements View.OnClickListener {

    private OnCompleteListener completeListener;
    private TextView startButton;
    private TextView cancelButton;
    private ProgressBar progressBar;
    private TextView resultText;
    private Handler handler;
    private Runnable completionTask;

    public ProgressDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initTasks() {
        // A Handler made without arguments is bound to the current thread's Looper, here the one
        // running onCreate, so completionTask runs on that thread.
        handler = new Handler();
        completionTask = new Runnable() {
            @Override
            public void run() {
                resultText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The views are updated and the dialog dismissed before the listener runs.
                dismiss();
                completeListener.onComplete();
            }
        };
    }

    private void bindViews() {
        startButton = findViewById(R.id.start_button);
        cancelButton = findViewById(R.id.cancel_button);
        progressBar = findViewById(R.id.progress_bar);
        resultText = findViewById(R.id.operation_result);
        // The handler and task only exist after this point. Before that, hide() skips the removal
        // through its null check.
        initTasks();
        bindListeners();
    }

    private void bindListeners() {
        startButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setFullScreen() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Log.d("TAG", "setStatusBar: 窗口宽高：" + display.getWidth());
        params.height = display.getHeight();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    public void setCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void hide() {
        super.hide();
        if (handler != null) {
            // A null token removes every pending post of completionTask, whatever token it was
            // posted with.
            handler.removeCallbacks(completionTask, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_button:
                resultText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // completionTask runs 1000 ms after the last start unless hide() or cancel removes it
                // first.
                handler.removeCallbacks(completionTask);
                handler.postDelayed(completionTask, 1000);
                break;
            case R.id.cancel_button:
                // dismiss() does not go through hide(), so the pending completion is dropped here.
                handler.removeCallbacks(completionTask);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.progress_dialog2);
        bindViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
