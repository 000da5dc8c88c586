/*
 * A full-screen promotional dialog. onCreate inflates the layout, binds the views, sizes the
 * window to the display, sets the container and title widths to the pixel width of a bundled
 * image, and attaches click handlers. The confirm button opens a fixed web page through
 * ACTION_VIEW and leaves the dialog showing. The action image records a receive state through
 * SettingViewModel and then dismisses. setActionVisible and setTextReadyListener use views found
 * in onCreate, so onCreate must have run before either is called.
 */
package com.dalvovex.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.dalvovex.compass.R;
import com.dalvovex.compass.viewmodel.SettingViewModel;

public class PromoDialog extends Dialog {

    private static final String TAG = PromoDialog.class.getSimpleName();
    private OnTextReadyListener textListener;
    private TextView messageView;
    private LinearLayout container;
    private ImageView imageView;
    private ImageView actionImage;
    private TextView titleView;
    private AppCompatButton confirmButton;

    public PromoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void bindViews() {
        container = findViewById(R.id.container);
        titleView = findViewById(R.id.title_view);
        messageView = findViewById(R.id.message_view);
        imageView = findViewById(R.id.image_view);
        actionImage = findViewById(R.id.action_image);
        confirmButton = findViewById(R.id.promo_confirm_button);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(view -> openWebsite(view));
        actionImage.setOnClickListener(view -> onConfirmClicked(view));
    }

    private void adjustImageWidths() {
        // decodeResource scales the bitmap for the screen density, so w and h are in device
        // pixels. The whole image is decoded just to read its size.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_ad2);
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // The cast requires titleView's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        lp.width = w;
        lp2.width = w;
        // Setting the params back makes the views lay out again with the new widths.
        container.setLayoutParams(lp);
        titleView.setLayoutParams(lp2);
        Log.d(TAG, "calculateWH: 图片宽高：" + w + "  :" + h + "   ---  " +lp2.toString() +" -" +imageView.getWidth());
    }

    private void openWebsite(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("https://www.promo-site.example/promo.html");
        intent.setData(content_url);
        // If no installed activity handles ACTION_VIEW for this URI, startActivity throws
        // ActivityNotFoundException.
        getContext().startActivity(intent);
    }

    private void onConfirmClicked(View view) {
        // Updates the shared SettingViewModel singleton before the dialog closes.
        SettingViewModel.getInstance().updateRecvState(true, 502);
        dismiss();
    }

    private void setFullScreen() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = display.getHeight();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    public void setActionVisible(boolean visible) {
        actionImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTextReadyListener(OnTextReadyListener listener) {
        this.textListener = listener;
        // The listener is called at once with the message view, so any text setup happens during
        // registration. The stored field is not used to call it again.
        listener.onTextReady(messageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_dialog);
        bindViews();
        setFullScreen();
        adjustImageWidths();
        bindListeners();
    }

    // 回调中可对消息文本控件进行设置
    public interface  OnTextReadyListener {
        void onTextReady(TextView v);
    }
}
