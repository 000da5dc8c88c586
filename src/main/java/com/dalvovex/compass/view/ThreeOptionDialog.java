/*
 * A full-screen dialog offering three tappable text options, each forwarding to its own
 * single-method listener. onCreate inflates the layout, finds the three option views, sizes the
 * window to the display with FLAG_LAYOUT_IN_SCREEN, and then attaches the handlers. Clicking an
 * option calls only its listener and leaves the dialog open, so closing it is up to the listener
 * or the caller. Every listener starts null and must be set before its option can be clicked.
 */
package com.dalvovex.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvovex.compass.R;

public class ThreeOptionDialog extends Dialog  {

    private OnOptionOneListener optionOneListener = null;
    private OnOptionThreeListener optionThreeListener= null;
    private OnOptionTwoListener optionTwoListener = null;
    private TextView optionThreeView;
    private TextView optionOneView;
    private TextView optionTwoView;

    public ThreeOptionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void bindViews() {
        LinearLayout container = findViewById(R.id.container_three);
        optionThreeView = findViewById(R.id.option_three);
        optionOneView = findViewById(R.id.option_one);
        optionTwoView = findViewById(R.id.option_two);
    }

    /**
     * Each click handler calls its listener field directly, so a click on an option whose listener
     * is unset reaches a null field.
     */
    private void onOptionOneClicked(View view) {
        optionOneListener.onOptionOne();
    }
    private void onOptionTwoClicked(View view) {
        optionTwoListener.onOptionTwo();
    }
    private void onOptionThreeClicked(View view) {
        optionThreeListener.onOptionThree();
    }

    private void bindListeners() {
        optionOneView.setOnClickListener(view -> onOptionOneClicked(view));
        optionTwoView.setOnClickListener(view -> onOptionTwoClicked(view));
        optionThreeView.setOnClickListener(view -> onOptionThreeClicked(view));
    }

    private void setFullScreen() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Log.d("TAG", "setStatusBar: " + display.getHeight());
        // FLAG_LAYOUT_IN_SCREEN places the window within the entire screen, ignoring decorations
        // such as the status bar. This lets the display-sized height start at the top of the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        params.height = display.getHeight();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    public void setOptionOneListener(OnOptionOneListener listener) {
        this.optionOneListener = listener;
    }
    public void setOptionThreeListener(OnOptionThreeListener listener) {
        this.optionThreeListener = listener;
    }
    public void setOptionTwoListener(OnOptionTwoListener listener) {
        this.optionTwoListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_option_dialog);
        bindViews();
        setFullScreen();
        bindListeners();
    }

    public interface OnOptionOneListener {
        void onOptionOne();
    }
    public interface OnOptionThreeListener {
        void onOptionThree();
    }
    public interface OnOptionTwoListener {
        void onOptionTwo();
    }
}
