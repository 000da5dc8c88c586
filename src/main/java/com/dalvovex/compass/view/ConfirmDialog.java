/*
 * A full-screen confirmation dialog with a confirm button and a close button. onCreate inflates
 * the layout, stretches the window to the display size, finds both buttons and attaches click
 * handlers. Confirm calls the registered ConfirmCallback and then dismisses, while close only
 * dismisses. The confirm handler uses the callback field directly, so setCallback must be called
 * before the user can press confirm.
 */
package com.dalvovex.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dalvovex.compass.R;

public class ConfirmDialog extends Dialog {

    private ConfirmCallback callback;
    private Button confirmButton;
    private ImageView closeButton;

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The callback runs before dismiss(), so it sees the dialog still showing.
     */
    private void onConfirmClicked(View view) {
        callback.onConfirm();
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.confirm_button);
        closeButton = findViewById(R.id.close_button);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(view -> onConfirmClicked(view));
        closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    /**
     * Copies the default display's height and width into the window's layout params. setAttributes
     * is needed for the window to apply the changed params.
     */
    private void setFullScreen() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = display.getHeight();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that bindViews can find the buttons.
        setContentView(R.layout.confirm_dialog);
        setFullScreen();
        bindViews();
        bindListeners();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

}
