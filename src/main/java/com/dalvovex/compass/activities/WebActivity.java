/*
 * Shows the web page given by the "bookUrl" extra under the title from "bookTitle", with a
 * progress bar, an error layout and a retry button. onCreate sets up the title bar, finds the
 * views, loads the URL, attaches a WebViewClient that switches between the page, progress and
 * error views, and then wires back handling. Both the title bar's back action and the hardware
 * back key step back through page history first. Only when there is no history does the title bar
 * action finish the screen and the key fall back to default handling.
 */
package com.dalvovex.compass.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalvovex.compass.R;
import com.dalvovex.compass.base.BaseActivity;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.util.DeviceUtils;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private Button retryButton;
    private void setupToolbar() {
        setTitleBarColor(R.color.white);
        initTitleBar();
        setTitleText(getIntent().getStringExtra("bookTitle"));
        setRightVisible(false);
    }

    private void loadBookUrl() {
        String url = getIntent().getStringExtra("bookUrl");
        Log.d("WebActivity", "initLoadUrl: Book： " + url);
        // The client is attached right after the load starts; the views must already be found,
        // because its callbacks touch them.
        webView.loadUrl(url);
        // On page start, the page and progress bar are shown and any earlier error is hidden, so a
        // successful retry restores the page view; on finish the progress bar is hidden. On an error
        // of the page itself (not of an image or other part), the page is hidden and the error
        // layout with its retry button is shown.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebActivity", "onPageFinished: ");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebActivity", "onPageStarted: ");
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility((View.VISIBLE));
                errorLayout.setVisibility(View.GONE);
                progressBar.setSecondaryProgress(70);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("WebActivity", "onReceivedError22: ");
                if (!request.isForMainFrame()) {
                    return;
                }
                webView.setVisibility(View.GONE);
                progressBar.setSecondaryProgress(90);
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Used as the title bar's back action, set in setupListeners.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    private void onRetryClick(View view){
        Log.d("WebActivity", "initListener: 是否有网" + DeviceUtils.isNetworkAvailable(context));
        // Without a network connection the retry only shows a toast; otherwise it reloads the
        // WebView's current URL.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            ToastUtils.showShort("请检查网络连接！");
            return;
        }
        webView.loadUrl(webView.getUrl());
    }
    private void initView() {
        webView = findViewById(R.id.web_container);
        progressBar = findViewById(R.id.progress);
        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.retry_button);
    }

    private void initExtras() {}

    private void setupListeners() {
        setDefaultBackEnabled(false);
        setOnBackAction(() -> goBackOrFinish());
        retryButton.setOnClickListener(it-> onRetryClick(it));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setupToolbar();
        initExtras();
        // initView must run before loadBookUrl and setupListeners, which use webView, progressBar,
        // errorLayout and retryButton.
        initView();
        loadBookUrl();
        setupListeners();
    }


    // 处理返回键，实现网页后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled, so holding the key does not step back
        // through several pages. Returning true consumes the event; otherwise default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack(); // 网页历史回退
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
