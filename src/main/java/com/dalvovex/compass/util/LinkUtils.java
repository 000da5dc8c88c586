/*
 * Provides a clickable text span that opens WebActivity. It passes a stored URL and the currently
 * selected text as the title, and draws the span in the primary color without an underline.
 */
package com.dalvovex.compass.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.activities.WebActivity;

public class LinkUtils {

    static final String TAG = "h";

    public static class WebLinkSpan extends ClickableSpan {

        Context context;
        String bookUrl;

        public WebLinkSpan(Context context, String bookUrl, String bookId) {
            this.context = context;
            this.bookUrl = bookUrl;

        }

        @Override
        public void onClick(@NonNull View widget) {

            // The span must sit in a TextView; any other view throws ClassCastException here,
            // before the try block.
            TextView textView = (TextView) widget;

            try {
                // With no selection, both indices are -1 and subSequence throws; the catch logs it
                // and no activity starts.
                String selectedText = textView.getText().toString()
                        .subSequence(textView.getSelectionStart(), textView.getSelectionEnd()).toString().trim();
                Log.d("选中的文本 on:", selectedText);

                Log.d(TAG, "onClick: web跳转："+bookUrl);

                Intent intent=new Intent(context, WebActivity.class);
                intent.putExtra("bookUrl",bookUrl);
                intent.putExtra("bookTitle",selectedText);
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Removes the default link underline and colors the span with colorPrimary resolved
            // from the stored context.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }
    }

}
