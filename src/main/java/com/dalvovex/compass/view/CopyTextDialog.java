/*
 * Shows a full-screen dialog with a text and an image button; tapping the image copies the text to
 * the system clipboard, shows a toast, vibrates and closes the dialog. onCreate sets the layout,
 * stretches the window to the display, finds the views, sizes the container and binds the click,
 * in that order, because the later steps use the views bindViews finds. onWindowFocusChanged
 * records where the container sits, assuming it is centred on the screen, and onTouchEvent uses
 * those bounds to close the dialog on a press outside them.
 */
package com.dalvovex.compass.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvovex.compass.R;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.util.ToastUtils;

public class CopyTextDialog extends Dialog {
    private LinearLayout layout;//布局
    private TextView textView;//要复制的内容
    private ImageView imageView;//复制按钮
    /**
     * Screen-coordinate bounds of the container, set in onWindowFocusChanged and read by
     * onTouchEvent; they stay 0 until focus first changes.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    private Context context;

    public CopyTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void fitLayoutWidth() {
        // Sets the container's width to the pixel width of the window1 bitmap so the box matches
        // that image.
        Bitmap bitmap1 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.window1);
        int windowHeight = bitmap1.getHeight();
        int windowWidth = bitmap1.getWidth();
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = windowWidth;
    }

    private void bindCopyAction() {
        ClipboardManager cm = (ClipboardManager) (getContext().getSystemService(Context.CLIPBOARD_SERVICE));
        // 要放到系统剪贴板里的文本内容
        ClipData mClipData = ClipData.newPlainText("Label", textView.getText().toString());
        // The clip is built once, while onCreate runs, from the text the view holds at that
        // moment.
        imageView.setOnClickListener(view -> copyToClipboard(cm, mClipData, view));
    }

    private void bindViews() {
        layout = findViewById(R.id.dialog_copy_text_ll);
        imageView = findViewById(R.id.dialog_copy_text_iv);
        textView = findViewById(R.id.dialog_copy_text_tv);
    }

    private void copyToClipboard(ClipboardManager cm, ClipData mClipData, View view) {
        ToastUtils.showWithIcon("复制成功！", R.color.toastDark, R.color.white, Gravity.CENTER);
        cm.setPrimaryClip(mClipData);
        DeviceUtils.vibrate(getContext());
        dismiss();
    }

    /**
     * 适配屏幕
     */
    private void matchScreenSize() {
        Display display = getWindow().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = display.getHeight(); //高度设置为屏幕的1.0
        p.width = display.getWidth(); //宽度设置为屏幕的1.0
        getWindow().setAttributes(p);     //设置生效
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_copy_text);
        matchScreenSize();
        bindViews();
        fitLayoutWidth();
        bindCopyAction();
    }

    /**
     * 触摸外部取消
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // A touch outside the recorded box is consumed, and closes the dialog if it is the first
        // press of a gesture while the dialog is showing; touches inside return false so default
        // handling still runs.
        if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {

            if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {

                dismiss();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Recomputes the centred box on every focus change: with a 1080-pixel-wide screen and a
        // 600-pixel container, left is 240 and right is 840, and top and bottom follow the same
        // way from the heights.
        Log.d("TAG", "onWindowFocusChanged111: " + hasFocus);
        //对话框中ll布局的左边边距
        left = (DeviceUtils.getScreenWidth(context) - layout.getWidth()) / 2;
        //对话框中ll布局的顶边边距
        top = (DeviceUtils.getScreenHeight(context) - layout.getHeight()) / 2;
        //对话框中ll布局的右边边距
        right = left + layout.getWidth();
        //对话框中ll布局的底边边距
        bottom = top + layout.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }
}
