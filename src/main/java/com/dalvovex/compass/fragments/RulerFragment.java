/*
 * Handles a screen of image and location actions. One button opens a three-option dialog (camera,
 * gallery, cancel); the others request location, pick a photo, open a web page or hide the ad
 * banner. Each image path is a chain of result launchers. Camera permission leads to a preview
 * bitmap, which is compressed to JPEG and sent to the picker contract. Storage permission or the
 * photo button lead to the pick contract, whose non-null string goes to the room contract, and
 * location permission goes straight to the room contract. syncNetwork decides whether the ad
 * banner appears.
 */
package com.dalvovex.compass.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dalvovex.compass.R;
import com.dalvovex.compass.base.BaseFragment;
import com.dalvovex.compass.concract.PickPhotoConcract;
import com.dalvovex.compass.concract.PickerRoomConcract;
import com.dalvovex.compass.concract.RoomTypeActivityConcract;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.view.ThreeOptionDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class RulerFragment extends BaseFragment {

    private ImageView pickButton;

    private ThreeOptionDialog optionDialog;
    /**
     * Result launchers assigned in initData; they stay null until then, so the buttons wired in
     * initListener depend on initData having run.
     */
    private ActivityResultLauncher<Integer> pickLauncher = null;
    private ActivityResultLauncher<String> roomLauncher = null;
    private ActivityResultLauncher<Void> cameraLauncher = null;
    private ActivityResultLauncher<byte[]> pickerLauncher = null;
    private ImageView locationButton;
    private ImageView photoButton;
    private ImageView downloadButton;
    private ImageView closeAdButton;
    private FrameLayout adContainer;
    private LinearLayout contentLayout;


    /**
     * Order matters: onStoragePermissionResult reads the grants at index 0 and index 1.
     */
    private final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Registered when the fragment is constructed, which meets the Activity Result API rule of
     * registering before the fragment is created; each delivers to its matching on...Result
     * method.
     */
    private final ActivityResultLauncher<String[]> storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onStoragePermissionResult);
    private final ActivityResultLauncher<String> locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onLocationPermissionResult);
    private final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onCameraPermissionResult);


    @Override
    protected int getLayoutId() {
        return R.layout.ruler_fragment;
    }

    /**
     * Asks for fine location, whose result goes to onLocationPermissionResult, then dismisses the
     * option dialog.
     */
    private void requestLocation(View view) {//------------位置点击
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        optionDialog.dismiss();
    }

    private void pickPhoto(View view) {
        // Same pick contract as after storage permission, but with 2003 instead of 20012; a
        // non-null result is forwarded to the room contract.
        pickLauncher.launch(2003);
        optionDialog.dismiss();
    }

    private void openDownloadPage(View view) {
        // Opens the page with whatever app handles ACTION_VIEW for the URI, then records the
        // "downbz" analytics event.
        startActivity(new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://download.example/app.html")));
        MobclickAgent.onEvent(requireContext(), "downbz");
    }

    private void hideAd(View view) {
        // Hidden only for this view; syncNetwork may make it visible again.
        adContainer.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Log.d("RulerFragment", "initData: 222:" + DeviceUtils.getStatusBarHeight(requireContext()));
        // Created here because initListener attaches its three option listeners to this instance.
        optionDialog = new ThreeOptionDialog(requireContext(), R.style.OptionDialog);
        // Last step of the pick and location paths; its result is ignored.
        roomLauncher = registerForActivityResult(new RoomTypeActivityConcract(), new ActivityResultCallback<String>() {
            @Override
            public void onActivityResult(String result) {

            }
        });
        pickLauncher = registerForActivityResult(new PickPhotoConcract(), new ActivityResultCallback<String>() {
            @Override
            public void onActivityResult(String result) {
                // A null result, as from a cancelled pick, ends the chain.
                if (result != null) roomLauncher.launch(result);
            }
        });

        // Receives the camera JPEG bytes; its Bitmap result is ignored.
        pickerLauncher = registerForActivityResult(new PickerRoomConcract(), new ActivityResultCallback<Bitmap>() {
            @Override
            public void onActivityResult(Bitmap result) {

            }
        });
        // TakePicturePreview gives a small bitmap, or null if the user backs out.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), new ActivityResultCallback<Bitmap>() {
            @Override
            public void onActivityResult(Bitmap result) {
                if (result != null) {
                    // getByteCount is the uncompressed pixel size; the second log shows the JPEG
                    // length at quality 100 for comparison.
                    Log.d("RulerFragment", "onActivityResult: " + result.getByteCount());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    result.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    Log.d("RulerFragment", "onActivityResult: " + byteArrayOutputStream.toByteArray().length);
                    // The JPEG bytes, not the bitmap, are passed on to the picker contract.
                    pickerLauncher.launch(byteArrayOutputStream.toByteArray());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Method references route each button to its handler; pickButton only shows the option
        // dialog.
        pickButton.setOnClickListener(this::showOptionDialog);
        locationButton.setOnClickListener(this::requestLocation);
        photoButton.setOnClickListener(this::pickPhoto);
        downloadButton.setOnClickListener(this::openDownloadPage);
        closeAdButton.setOnClickListener(this::hideAd);
        // Option one starts the camera path through the camera permission request, option two the
        // gallery path through storage permissions, and option three only closes the dialog.
        optionDialog.setOptionOneListener(new ThreeOptionDialog.OnOptionOneListener() {
            @Override
            public void onOptionOne() {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                optionDialog.dismiss();
            }
        });
        optionDialog.setOptionTwoListener(new ThreeOptionDialog.OnOptionTwoListener() {
            @Override
            public void onOptionTwo() {
                storagePermissionLauncher.launch(storagePermissions);
                optionDialog.dismiss();
            }
        });
        optionDialog.setOptionThreeListener(new ThreeOptionDialog.OnOptionThreeListener() {
            @Override
            public void onOptionThree() {
                optionDialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        pickButton = $(R.id.pickImage);
        locationButton = $(R.id.gpsImage);
        photoButton = $(R.id.cameraImage);
        downloadButton = $(R.id.downPos);
        closeAdButton = $(R.id.close);
        adContainer = $(R.id.adContainer);

        contentLayout = $(R.id.contentLayout);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // The content layout's height is set to exactly the status bar height in pixels.
        layoutParams.height = DeviceUtils.getStatusBarHeight(requireContext());
        contentLayout.setLayoutParams(layoutParams);

    }

    private void onStoragePermissionResult(Map result) {
        // Both permissions must be granted. A missing key (an interrupted request gives an empty
        // map) counts as not granted.
        if (Boolean.TRUE.equals(result.get(storagePermissions[0])) && Boolean.TRUE.equals(result.get(storagePermissions[1]))) {
            // Both granted: open the pick contract with 20012; otherwise nothing happens.
            pickLauncher.launch(20012);
        }
    }

    private void onLocationPermissionResult(Boolean result) {
        // The grant value is not read: the room contract is launched with an empty string whether
        // or not location was allowed.
        roomLauncher.launch("");

    }

    private void onCameraPermissionResult(Boolean result) {
        Log.d("RulerFragment", "onActivityResult: " + result);

        // Only a granted request continues. A device without a camera then gets a short toast
        // saying no camera was detected, instead of the capture.
        if (result) {
            if (DeviceUtils.hasCamera(getContext())) {
                // TakePicturePreview takes no input, so null is passed.
                cameraLauncher.launch(null);
            } else
                ToastUtils.showShort("检测到该设备不具有摄像功能！");
        }
    }

    private void showOptionDialog(View view) {
        optionDialog.show();
    }

    @Override
    protected void syncNetwork() {
        // If a particular app package is installed, the method returns early and the banner is
        // never shown.
        Log.d("RulerFragment", "syncNetwork: 有没有八字：" + DeviceUtils.isAppInstalled(requireContext(), "com.zhulu.zhulubazipaipan"));
        if (DeviceUtils.isAppInstalled(requireContext(), "com.zhulu.zhulubazipaipan")){
            return;
        }
        // The "isAD" preference defaults to -1; only a stored 1 makes the banner visible, and
        // other values leave its visibility as it is.
        if ((int) PrefsUtils.getPreference(requireContext(), "isAD", -1) == 1) {

            adContainer.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void handleMessage(Message msg) {

    }
}
