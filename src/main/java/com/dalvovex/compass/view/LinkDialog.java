/*
 * A full-screen dialog with confirm and cancel buttons, whose message text has its https links
 * replaced with LinkUtils.WebLinkSpan spans. onCreate inflates the layout, sizes the window to the
 * display, and binds the views, which also rewrites the message's links. It then attaches click
 * handlers. Confirm and cancel each call their own listener before dismissing, so each listener
 * must be set before its button can be pressed.
 */
package com.dalvovex.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.util.LinkUtils;

public class LinkDialog extends Dialog {

    private static final String TAG = LinkDialog.class.getSimpleName();

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    public LinkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void bindViews() {
        messageView = findViewById(R.id.link_message_view);
        confirmButton = findViewById(R.id.link_confirm_button);
        cancelButton = findViewById(R.id.link_cancel_button);
        // Runs after the message view is found and works on whatever text the layout gave that
        // view.
        setupMessage();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(view -> onConfirmClicked(view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    private void onConfirmClicked(View view) {
        confirmListener.onConfirm();
        dismiss();
    }

    private void onCancelClicked(View view) {
        cancelListener.onCancel();
        dismiss();
    }

    private void setFullScreen() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = display.getHeight();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    /**
     * 文本转化为 link
     */
    private void setupMessage() {
        linkifyText(messageView);
    }

    @Override
    public void hide() {
        super.hide();
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_dialog);
        setFullScreen();
        bindViews();
        bindListeners();
    }

    @Override
    public void setCancelable(boolean flag) {
        Log.d(TAG, "setCancelable: sdd");
        super.setCancelable(flag);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Only text that is already Spannable and holds URLSpans is rewritten. Plain text, or text
     * without URL spans, returns after the movement method is set. Each span is removed from a
     * copy of the text. If its URL starts with the https scheme, a WebLinkSpan covering the same
     * range takes its place. Spans with any other scheme are dropped and become plain text. The
     * copy is then set back on the view.
     */
    private void linkifyText(TextView view) {
        // Set before any early return, so existing link spans still receive taps even when the
        // text is left unchanged.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) view.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // 使有下划线的style消失
            for (URLSpan span : urls) {
                String url = span.getURL();
                style.removeSpan(span);
                if (url.indexOf("https://") == 0) {
                    LinkUtils.WebLinkSpan networkSpan = new LinkUtils.WebLinkSpan(getContext(),url,"");
                    // Start and end are read from sp, the original text, which still holds the
                    // span. The replacement therefore covers the same characters that were removed
                    // from the copy.
                    style.setSpan(networkSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The tap highlight colour is changed only when at least one https link was
                    // rewritten.
                    view.setHighlightColor(ContextCompat.getColor(view.getContext(), R.color.deepPrimary));
                }
            }
            //这里记得设置要SpannableStringBuilder的值
            view.setText(style);
        }
    }
}
