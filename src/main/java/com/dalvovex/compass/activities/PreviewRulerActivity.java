/*
 * Displays a local image, whose path arrives in the intent extra "img_path", in a gesture image
 * view, with a red right-side header action that opens a confirmation dialog. Confirming deletes
 * that image file and finishes the activity. onCreate sets the layout, looks up views, loads the
 * image, then wires the dialog and header click.
 */
package com.dalvovex.compass.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.dalvovex.compass.R;
import com.dalvovex.compass.base.BaseActivity;
import com.dalvovex.compass.view.GestureImage;

import util.FileUtil;

import com.dalvovex.compass.view.ConfirmDialog;

public class PreviewRulerActivity extends BaseActivity {

    private GestureImage gestureImage;

    private ConfirmDialog dialog;
    private String imagePath;


    @SuppressLint("ResourceType")
    private void initView() {
        setTitleText("户型图");
        gestureImage = findViewById(R.id.gi_preview_ruler_activity);
        setRightText("删除");
        setRightTextColor(R.color.red_lightly);
    }

    private void loadImageFromIntent() {
        this.imagePath = getIntent().getStringExtra("img_path");
        gestureImage.setBitmapByLocalPath(imagePath);
    }

    private void setupDialog() {
        dialog = new ConfirmDialog(this, R.style.CustomDialog2);
        dialog.setCallback(() -> {
            // Delete the previewed image and close the screen; the dialog closes itself
            FileUtil.deleteFile(PreviewRulerActivity.this, imagePath, ".png");
            finish();
        });
        // Clicking the right header only shows the dialog; deletion waits for confirmation.
        setOnRightClickListener(this::showDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_ruler);
        initView();

        // Must come after initView, which looks up gestureImage; it also sets imagePath before the
        // dialog callback can read it.
        loadImageFromIntent();
        setupDialog();
    }

    private void showDialog(View view) {
        dialog.show();

    }
}
