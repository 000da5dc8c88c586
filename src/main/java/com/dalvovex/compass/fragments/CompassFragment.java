/*
 * Drives the compass screen. SensorHelper readings reach onSensorRotate, which turns the
 * MatrixImageView and shows the degree. The dial calls back onRotate, so manual turns show a
 * rounded angle and an eight-way direction label. Settings arrive as configs from
 * SettingViewModel, each tagged with a mode code that picks which part of the screen to update:
 * sensor registration, rotation mode, dial image, background, line display or device text. The
 * fields locked, rotateMode, canRotate and autoRotate are shared by that observer and the lock
 * button, and whichever runs last decides what is pushed to the dial and SensorHelper.
 */
package com.dalvovex.compass.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.api.bean.VersionBean;
import com.dalvovex.compass.base.BaseFragment;
import com.dalvovex.compass.concract.CompassFragmentConcract;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.manager.SensorHelper;
import com.dalvovex.compass.view.MatrixImageView;
import com.dalvovex.compass.view.PromoDialog;
import com.dalvovex.compass.viewmodel.SettingViewModel;
import com.rxjava.rxlife.RxLife;

import java.util.Locale;

import http.HttpClient;

public class CompassFragment extends BaseFragment implements View.OnClickListener, MatrixImageView.RotateListener, SensorHelper.SensorListener {

    private static String TAG = "CompassFragment";


    private RelativeLayout lockLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout compassLayout;
    private boolean canRotate;//是否可以磁针会否旋转
    private TextView directionText;
    private TextView directionSubText;
    private TextView degreeText;
    private MatrixImageView compassView;
    /**
     * Dial image used by default; initView replaces it with the saved "compassImage" preference
     * when that value is not -1.
     */
    private int compassImageRes = R.drawable.compassbg;
    private FrameLayout backgroundFrame;

    /**
     * Set by the lock button. While true, rotation-mode changes from settings only record the
     * flags and return early, so the dial keeps its locked state until it is unlocked.
     */
    private boolean locked;
    private SensorHelper sensorHelper;
    private Boolean autoRotate;//是否自动旋转
    /**
     * Opens the settings screen from onClick; its result callback does nothing.
     */
    private ActivityResultLauncher settingLauncher;
    private int rotateMode = 100;//100：自动旋转，101：手动旋转
    /**
     * Set to -3 in initView and passed to SensorHelper's constructor and to every register and
     * unregister call, so all paths act on the same sensor type.
     */
    private int sensorType;//传感器类型
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 请求最新版本
     */
    @SuppressLint("CheckResult")
    private synchronized void requestVersion() {

        // Builds the dialog before the request so the asynchronous callback can show it. It then
        // sends the current version name and asks whether an update is needed; every outcome
        // reports to SettingViewModel with mode 502.
        Log.d(TAG, "run111: 请求前");

        PromoDialog promoDialog = new PromoDialog(getContext(), R.style.PromoDialog);
        String versionName = DeviceUtils.getVersionName(getContext());
        //进行版本号比对
        HttpClient.get("comparison_v.php?")
                .add("versionName", versionName)
                .asClass(VersionBean.class)
                .to(RxLife.toMain(this.requireActivity()))
                .subscribe(bean -> {
                    // An update is offered only when the response has data and getNeed is true; a
                    // missing data object falls to the else branch, just like no update.
                    if (bean.getData() != null && bean.getData().getNeed()) {
                        SettingViewModel.getInstance().updateRecvState(false, 502);
                        promoDialog.show();
                        // The message is filled in through the listener, which hands over the
                        // dialog's TextView, instead of being set directly.
                        promoDialog.setTextReadyListener(tv->{
                            tv.setText(bean.getData().getV_content());
                        });
                        // Not cancelable, so the back press and outside taps cannot close it; the
                        // action controls are made visible only when getCompel is false.
                        promoDialog.setCancelable(false);

                        //版本是否强制升级
                        if (!bean.getData().getCompel())
                            promoDialog.setActionVisible(true);
                    } else {
                        SettingViewModel.getInstance().updateRecvState(true, 502);
                    }

                    Log.d(TAG, "run111: 拿到数据：" + bean);

                }, e -> {
                    // A failed request reports true, the same as when no update is needed.
                    SettingViewModel.getInstance().updateRecvState(true, 502);
                    Log.d(TAG, "run111: 网络错误" + e.getMessage());

                });
        Log.d(TAG, "run111: 请求后1：");

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSensorRotate(float value) {
        // Formatted with the default locale to one decimal for the label, while the dial receives
        // the raw float through both setSensorRotate and applySensorRotation.
        String degreeValue = String.format("%.01f", value);
        Log.d(TAG, "onSensorRotateClick: " + degreeValue);
        degreeText.setText(degreeValue + "°");
        compassView.setSensorRotate(value);
        compassView.applySensorRotation(value);
    }

    /**
     * Callback from MatrixImageView. In auto mode it only logs; in manual mode it turns the dial
     * angle into a degree label and a pair of opposite direction labels.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onRotate(boolean autoRotate, float degrees) {
        //获取到自动旋转回调
        if (autoRotate) {
            Log.d(TAG, "manualRotate: 自动旋转模式");
        }
        //手动旋转
        else {
            // Rounding with Locale.US gives a dot decimal that Float.parseFloat accepts, and makes
            // the sector test use the shown value: 22.46 becomes 22.5 and lands in the first
            // branch.
            String degree = String.format(Locale.US, "%.1f", degrees);
            Log.d(TAG, "拿到的角度: " + degrees);
            float degDegree = Float.parseFloat(degree);
            // Eight 45° sectors centred on multiples of 45°, and the main label is always opposite
            // the sub label. Example: 30.0 fails the first test and passes 22.5 < 30.0 < 67.5,
            // giving 西南 over 东北. Exact boundaries such as 67.5 or 292.5 go to the cardinal
            // branches. Values below 0 or above 360 fall into the first branch, and NaN matches
            // none, which leaves the labels unchanged.
            if (degDegree <= 22.5 || degDegree >= 337.5) {
                directionText.setText("南");
                directionSubText.setText("北");
            } else if (degDegree < 67.5 && degDegree > 22.5) {
                directionText.setText("西南");
                directionSubText.setText("东北");
            } else if (degDegree <= 112.5 && degDegree >= 67.5) {
                directionText.setText("西");
                directionSubText.setText("东");
            } else if (degDegree < 157.5 && degDegree > 112.5) {
                directionText.setText("西北");
                directionSubText.setText("东南");

            } else if (degDegree <= 202.5 && degDegree >= 157.5) {
                directionText.setText("北");
                directionSubText.setText("南");
            } else if (degDegree < 247.5 && degDegree > 202.5) {
                directionText.setText("东北");
                directionSubText.setText("西南");

            } else if (degDegree <= 292.5 && degDegree >= 247.5) {
                directionText.setText("东");
                directionSubText.setText("西");

            } else if (degDegree < 337.5 && degDegree > 292.5) {
                directionText.setText("东南");
                directionSubText.setText("西北");
            }

            // Shows the rounded float, e.g. 30.0°, not the formatted string.
            degreeText.setText(degDegree + "°");

        }


    }


    /**
     * 加载布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.compass_fragment;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData: ");
        autoRotate = true;

        // Registered during setup because the Activity Result API requires registration before the
        // fragment is created; the callback ignores the returned string.
        settingLauncher = registerForActivityResult(new CompassFragmentConcract(), new ActivityResultCallback<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onActivityResult(String result) {

            }
        });

        // Observed with the fragment as owner. The mode code picks the branch, and codes with no
        // case do nothing.
        SettingViewModel.getInstance().getSettingData().observe(this, config -> {
            switch (config.getMode()) {
                // Mode 502 registers or unregisters the sensor according to isSensorOn;
                // requestVersion posts its outcome under this code.
                case 502:
                    Log.d(TAG, "run111: 注销传感器" + config.isSensorOn());
                    if (config.isSensorOn()) {

                        sensorHelper.registerSensor(sensorType);

                    } else sensorHelper.unregisterSensor(sensorType);

                    break;
                // Mode 40011 switches between auto rotation (rotateMode 100, sensor turns the
                // dial) and manual rotation (101, finger turns it). rotateMode is stored before
                // the lock check, so unlocking in onClick can restore the right behaviour.
                case 40011:
                    if (config.isAutoMode()) {
                        Log.d(TAG, "onChanged:自动旋转模式 ");
                        rotateMode = 100;
                        // Locked: canRotate stays false and sensor rotation is not enabled, and
                        // the method returns before the flags are pushed to the dial.
                        if (locked) {
                            Log.d(TAG, "onChanged: 自动旋转前已锁住");
                            autoRotate = true;
                            canRotate = false;
                            compassView.fitImage();
                            return;
                        }
                        canRotate = false;
                        autoRotate = true;
                        compassView.fitImage();
                        sensorHelper.setRotateEnabled(true);
                    } else {
                        rotateMode = 101;
                        Log.d(TAG, "onChanged: 手动旋转模式");
                        // Locked in manual mode: sensor rotation is switched off but canRotate is
                        // not set, so the dial stays fixed until unlocking sets it.
                        if (locked) {
                            autoRotate = false;
                            sensorHelper.setRotateEnabled(false);
                            return;
                        }

                        //开启动态变换
                        canRotate = true;
                        sensorHelper.setRotateEnabled(false);
                        autoRotate = false;

                    }

                    Log.d(TAG, "onChanged: " + canRotate);
                    // Reached only when unlocked; this is where the dial receives the new flags.
                    compassView.setCanRotate(canRotate);
                    compassView.setAutoRotate(autoRotate);
                    break;
                case 1001:
                    Log.d(TAG, "onChanged: 改变的资源" + config.getCompassImage());
                    // -1 means no image was chosen, so the current one stays.
                    if (config.getCompassImage() != -1) {
                        compassView.setImageSource(config.getCompassImage());
                    }
                    break;
                case 4003:
                    synchronized (CompassFragment.class) {
                        // The colour resource is set as a drawable.
                        int backgroundRes = config.getBgColor();
                        backgroundFrame.setBackground(ContextCompat.getDrawable(requireContext(), backgroundRes));
                        Log.d(TAG, "onChanged: 拿到了颜色值" + backgroundRes);

                    }
                    break;
                case 40012:
                    // The line flag drives setOpenLine on the dial.
                    if (config.isVisibilityOn()) {
                        compassView.setOpenLine(true);
                        Log.d(TAG, "onChanged: ");
                    } else {
                        compassView.setOpenLine(false);
                        Log.d(TAG, "onChanged: ");
                    }
                    break;
                // Mode 10001 puts the device name in the main label and its address in the sub
                // label; a later manual rotation overwrites both.
                case 10001:
                    synchronized (CompassFragment.class) {
                        directionSubText.setText(config.getDeviceAddress());
                        directionText.setText(config.getDeviceName());
                    }
                    break;
            }
        });



    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListener() {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {


        compassLayout = $(R.id.compassLayout);
        // The cast requires compassLayout's parent to be a LinearLayout. The top margin is the
        // status bar height plus 20dp converted to pixels, which keeps the dial below the status
        // bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) compassLayout.getLayoutParams();
        layoutParams.setMargins(0, DeviceUtils.getStatusBarHeight(requireContext())+DeviceUtils.dp2px(requireContext(),20), 0, 0);
        compassView = $(R.id.compassView);

        lockLayout = $(R.id.lockLayout);
        settingLayout = $(R.id.settingLayout);
        lockLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        directionText = $(R.id.direction);
        directionSubText = $(R.id.direction_sub);
        degreeText = $(R.id.degree);
        TextView rollText = $(R.id.roll);
        TextView pitchText = $(R.id.pitch);


        //启用全局点击
        compassView.setOverallTouch(true);
        // The saved "compassImage" preference overrides the default image only when it holds
        // something other than -1.
        if ((int) PrefsUtils.getPreference(getContext(), "compassImage", -1) != -1) {
            compassImageRes = (int) PrefsUtils.getPreference(getContext(), "compassImage", -1);

        }

        compassView.setImageSource(compassImageRes);

        // Matches the shared element name passed with the settings launch in onClick.
        compassView.setTransitionName("matrixToSetting");


        compassView.setListener(this);
        backgroundFrame = $(R.id.backgroundFrame);

        // The version check starts during view setup; its outcome is posted to SettingViewModel
        // under mode 502.
        requestVersion();


        sensorType = -3;
        sensorHelper = new SensorHelper(getContext(), sensorType, true);
        sensorHelper.setListener(this);
        // Added as a lifecycle observer so the helper gets the fragment's lifecycle events.
        // onHiddenChanged covers hide and show, which do not change the lifecycle state.
        getLifecycle().addObserver(sensorHelper);

    }

    @SuppressLint("NonConstantResourceId")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lockLayout:
                //加锁


                if (!locked) {
                    sensorHelper.setRotateEnabled(false);
                    canRotate = false;
                    lockLayout.setBackgroundResource(R.drawable.lock_active);
                    locked = true;
                    Log.d(TAG, "onClick: 锁住" + canRotate);

                } else {
                    Log.d(TAG, "onClick: 解锁");
                    if (rotateMode == 100) {
                        sensorHelper.setRotateEnabled(true);
                    }
                    if (rotateMode == 101) {

                        canRotate = true;
                    }
                    lockLayout.setBackgroundResource(R.drawable.lock);
                    locked = false;
                }
                // Both flags are pushed after either branch, so the dial matches the new lock
                // state.
                compassView.setCanRotate(canRotate);
                compassView.setAutoRotate(autoRotate);
                break;
            // Passes the code 1001 and the dial's resources as text, with a scene transition that
            // shares compassView under the name set in initView.
            case R.id.settingLayout:

                //生成并设置共享元素的启动动画,生成跳转intent


                //启动跳转
                settingLauncher.launch(new String[]{"1001", compassView.getResources()+""}, ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), compassView, "matrixToSetting"));
                break;


        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("SensorHelper", "onHiddenChanged: " + hidden);
        // Shown or hidden by a fragment transaction: the sensor is released while the fragment is
        // hidden and registered again when it is shown.
        if (hidden) {

            sensorHelper.unregisterSensor(sensorType);

        } else {

            sensorHelper.registerSensor(sensorType);

        }
    }


    /**
     * 处理页面发送的消息
     */
    @Override
    protected void handleMessage(Message msg) {

    }


    @Override
    protected void syncNetwork() {

    }
}
