/*
 * Builds one of two screens from the jumpId extra. One is a single switch whose changes go to the
 * shared SettingViewModel. The other is a text page with a title, a formatted string resource and
 * an ExplainFragment placed in explain_container. Both paths set the title through BaseActivity's
 * setTitleText, which also makes the title bar show.
 */
package com.dalvovex.compass.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.base.BaseActivity;
import com.dalvovex.compass.fragments.ExplainFragment;
import com.dalvovex.compass.model2.ExplainItem;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.viewmodel.SettingViewModel;

/**
 * 设置页各行打开的页面，由"jumpId"决定：40011、40012为开关（初始值"statusCode"），
 * 4002、4003、4004、4005、40001为说明页。
 */
public class ExplainActivity extends BaseActivity {

    /**
     * Read once in onCreate and kept so the switch listener can tell SettingViewModel which switch
     * changed, 40011 or 40012.
     */
    private int jumpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        // A missing extra gives -1, which matches no case, so the activity shows only its bare
        // layout with no title and no content.
        jumpId = getIntent().getIntExtra("jumpId", -1);
        switch (jumpId) {
            case 40011:
                showSwitch("旋转模式", "自动旋转");
                break;
            case 40012:
                showSwitch("辅助线", "显示辅助线");
                break;
            case 4002:
                showPage(new ExplainItem(android.R.drawable.ic_menu_agenda, "用户协议", 0), R.string.explain_agreement);
                break;
            case 4003:
                showPage(new ExplainItem(android.R.drawable.ic_lock_lock, "隐私政策", 1), R.string.explain_privacy);
                break;
            case 4004:
                showPage(new ExplainItem(android.R.drawable.ic_menu_info_details, "关于我们", 2), R.string.explain_about);
                break;
            case 4005:
                showPage(new ExplainItem(android.R.drawable.ic_menu_share, "分享", 3), R.string.explain_share);
                break;
            case 40001:
                showPage(new ExplainItem(R.drawable.compassbg, "罗盘介绍", -1), R.string.explain_compass);
                break;
        }
    }

    /**
     * 开关改变时通知设置页和罗盘
     */
    private void showSwitch(String title, String label) {
        setTitleText(title);
        findViewById(R.id.explain_switch_layout).setVisibility(View.VISIBLE);
        TextView labelView = findViewById(R.id.explain_switch_label);
        labelView.setText(label);
        SwitchCompat switchView = findViewById(R.id.explain_switch);
        // The checked state is set before the listener is attached, so restoring the initial value
        // (true when statusCode is absent) sends no update to SettingViewModel.
        switchView.setChecked(getIntent().getBooleanExtra("statusCode", true));
        switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                SettingViewModel.getInstance().updateSwitchState(isChecked, jumpId));
    }

    private void showPage(ExplainItem item, int textId) {
        setTitleText(item.getTitle());
        // Only the about page's text has a place for the version name.
        ((TextView) findViewById(R.id.explain_text)).setText(getString(textId, DeviceUtils.getVersionName(this)));
        // replace rather than add, so running onCreate again, for example after the activity is
        // recreated, swaps the fragment instead of stacking a second one in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.explain_container, ExplainFragment.newInstance(item))
                .commit();
    }
}
