/*
 * Shows a full-screen splash image, then moves the user on to CompassMainActivity. On the first
 * run (the "splashed" preference is false) a non-cancelable LinkDialog is shown first: its cancel
 * listener starts the permission request, and its confirm listener closes the activity. When the
 * "splashed" preference is already true, goToMain runs at once. goToMain initialises the SDKs and
 * opens the main screen after one second. Alongside this, checkAdStatus reads the "isAD"
 * preference and, while it is not positive, asks the server and stores 1 once the answer is
 * positive.
 */
package com.dalvovex.compass.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dalvovex.compass.R;
import com.dalvovex.compass.base.BaseActivity;
import com.dalvovex.compass.util.ActivityUtils;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.manager.AppInitManager;
import com.dalvovex.compass.view.LinkDialog;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;

import java.util.Map;

import http.HttpClient;

public class WelcomeActivity extends BaseActivity {

    private LinkDialog dialog = null;
    private ImageView splashView;

    /**
     * Order matters: the permission callback reads entries by index, with 0 and 1 treated as
     * storage and 2 and 3 as location, so reordering this array changes which results trigger the
     * storage toast.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
    };

// 动态权限回调
    public ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {

                    Log.d("TAG", "onActivityResult: " + result);

                    if (!result.isEmpty()) {
                        // Map.get returns null for a permission that is not in the result, so
                        // every check below treats null the same as denied.
                        Boolean writeStorageGranted = result.get(permissions[0]);
                        Boolean readStorageGranted = result.get(permissions[1]);
                        Boolean coarseLocationGranted = result.get(permissions[2]);
                        Boolean fineLocationGranted = result.get(permissions[3]);
                        // The branch is chosen by how many entries came back: 2, 4, or any other
                        // count (5 when all were asked). An empty map, as an interrupted request
                        // gives, goes to goToMain() as well.
                        if (result.size() == 2) {//步骤1
                            // Trace for {write=false, read=true}: storage counts as not granted
                            // and both location keys are absent, so goToMain runs, the toast
                            // shows, and the method returns. Every size-2 result calls goToMain
                            // exactly once.
                            if (writeStorageGranted == null || !writeStorageGranted || readStorageGranted == null || !readStorageGranted) {
                                if (coarseLocationGranted == null || fineLocationGranted == null) {
                                    goToMain();
                                    ToastUtils.showSuccess("亲！最基本的存储权限受限，可能会导致一些功能无法使用哦！");
                                    return;
                                }
                            }
                            Log.d("WelcomeActivity", "onActivityResult111: ");
                            goToMain();
                            return;
                        } else if (result.size() == 4) {//步骤2
                            // With four entries the toast appears only when storage is not fully
                            // granted; goToMain runs on both branches, and the size check below
                            // keeps it from running a second time.
                            if (writeStorageGranted == null || !writeStorageGranted || readStorageGranted == null || !readStorageGranted) {
                                ToastUtils.showSuccess("亲！最基本的存储权限受限，可能会导致一些功能无法使用哦！");
                                goToMain();
                            } else {
                                goToMain();
                            }
                        }
                        // Size 2 has already returned, so only counts other than 2 and 4 reach
                        // goToMain here.
                        if (result.size() != 4) {//步骤3
                            goToMain();
                        }
                    } else {
                        goToMain();
                    }

                }
            });

    /**
     * 检查是否需要开屏广告
     */
    private void checkAdStatus() {
        initAdStatus();
    }

    /**
     * 隐私
     */

    private void showPrivacyDialog() {
        boolean splashed = (boolean) PrefsUtils.getPreference
                (context, "splashed", false);
        if (!splashed) {
            dialog = new LinkDialog(context, R.style.BottomDialog);
            // Back and outside taps cannot dismiss the dialog, so it closes only through one of
            // the two listeners set next.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setCancelListener(() ->
                    requestPermissions()
            );
            dialog.setConfirmListener(this::finish);
        } else {
            goToMain();
        }
    }

    /**
     * 动态权限请求
     */
    private void requestPermissions() {
        Log.d("WelcomeActivity", "initLoad: dsdsd");
        permissionLauncher.launch(permissions);


    }

    /**
     * 检查广告状态
     */
    private void fetchAdStatus() {
        // Sends the app version code and parses the reply as an Integer. RxLife.toMain delivers
        // the result on the main thread and ties the subscription to this activity's lifecycle.
        HttpClient.get("adstatus.php")
                .add("versionCode", DeviceUtils.getVersionCode(context))
                .asClass(Integer.class)
                .to(RxLife.toMain(this))
                .subscribe(this::handleAdStatus);
    }
    private void handleAdStatus(Integer status) throws Exception {
        // Only a positive answer is stored. Zero or negative leaves "isAD" at 0, so initAdStatus
        // asks again on the next launch.
        if (status > 0){
            PrefsUtils.putPreference(this,"isAD",1);
        }
    }

    private void adjustSplashImage() {
        splashView = findViewById(R.id.iv_splash_image);
        int screenHeight = DeviceUtils.getScreenHeight(this);
        int screenWidth = DeviceUtils.getScreenWidth(this);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_img3);
        // Height-to-width ratio of the decoded bitmap. Example: a 1080x1920 bitmap gives 1.777; on
        // a 1080x2340 screen the view becomes 1080x1920 with topMargin (2340-1920)/2 = 210.
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) splashView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth * ratio);
        // Centres the image vertically. If the scaled image is taller than the screen, the margin
        // is negative and the image is cropped equally at top and bottom.
        layoutParams.topMargin = (screenHeight - layoutParams.height) / 2;
        splashView.setLayoutParams(layoutParams);
    }
    /**
     * 初始化广告开关状态
     */
    private void initAdStatus() {
        // States of "isAD": -1 means never stored, 0 means stored but not enabled, and any
        // positive value means enabled (no request is made).
        int status = (int) PrefsUtils.getPreference(this, "isAD", -1);

        // 已经开通广告
        if (status > 0) {
            return;
        }

        // 尚未开通广告
        if (status == -1) {
            // An unset value is turned into 0 first, so it falls into the fetch below on this
            // launch as well.
            PrefsUtils.putPreference(this, "isAD", 0);
            status = 0;
        }

        if (status == 0) {
            fetchAdStatus();
        }
    }

    /**
     * 注册微信
     */
    private void registerWeChat() {
        MyApp.wxApi = WXAPIFactory.createWXAPI(MyApp.getAppContext(), "YOUR_WECHAT_APP_ID");
        MyApp.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 进入主页面
     */
    void goToMain() {
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        // In the main process AppInitManager.init runs on a new background thread; in any other
        // process it runs on the calling thread before the push agent starts.
        if (UMUtils.isMainProgress(this)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppInitManager.init(context);
                }
            }).start();

        } else {
            AppInitManager.init(context);
        }
        PushAgent.getInstance(context).onAppStart();
        // A Handler created without a looper binds to the current thread's looper (the main one
        // here). After 1000 ms it starts the main activity and finishes this one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startActivityAndFinish(WelcomeActivity.this, CompassMainActivity.class, true, 0);
            }
        }, 1000);
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWeChat();
        Log.d("WelcomeActivity", "onCreate:版本号为： " + Build.VERSION.SDK_INT);
        Log.d("WelcomeActivity", "www: " + savedInstanceState);
        setWindowAlpha((float) 0.01);

        setContentView(R.layout.activity_welcome);
        // 设置开屏图片的大小
        adjustSplashImage();
        setStatusBarDark(false);

        // 全屏
        getWindow().getDecorView().setSystemUiVisibility(View
                .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                .SYSTEM_UI_FLAG_FULLSCREEN);

        setSwipeBackEnable(false);
        // The activity was brought to the front of an existing task, so this copy finishes.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Both calls start independently: the ad-status check runs whether the dialog is shown or
        // skipped.
        showPrivacyDialog();
        checkAdStatus();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("WelcomeActivity", "onStart: ");
    }
}
