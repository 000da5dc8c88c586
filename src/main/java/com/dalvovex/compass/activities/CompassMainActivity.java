/*
 * Hosts the app's four tab screens in one fragment container. initViews finds each tab's layout,
 * icon and label, registers the click listener and shows tab 0. onClick maps a tab id to a
 * position, and switchFragment then hides every existing fragment, restyles the tabs and adds the
 * chosen fragment on its first visit or shows it afterwards, all in one committed transaction. The
 * fragments, the FragmentManager and the tab view lists are static, so onCreate nulls the
 * fragments and fetches a fresh manager before initViews uses them. onKeyDown turns the back key
 * into a two-press exit routed through AppManager.
 */
package com.dalvovex.compass.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvovex.compass.R;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.fragments.CompassFragment;
import com.dalvovex.compass.fragments.RulerFragment;
import com.dalvovex.compass.fragments.SchoolFragment;
import com.dalvovex.compass.fragments.SettingFragment;
import com.dalvovex.compass.manager.AppManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主Activity，主界面是FragmentContainerView容器，四个Tab标签用于切换不同的Fragment，监听Tab标签实现切换
 */
public class CompassMainActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;

    /**
     * Tab labels and icons in position order 0 to 3, shared with the static updateTabStyles;
     * initViews fills them, so no tab switch may run before it.
     */
    private static List<ImageView> imageViews;
    private static List<TextView> textViews;

    private TextView tabTextCompass, tabTextRuler, tabTextSchool, tabTextSetting;
    private ImageView tabIconCompass, tabIconRuler, tabIconSchool, tabIconSetting;
    private LinearLayout tabCompass, tabRuler, tabSchool, tabSetting;
    /**
     * Time in milliseconds of the back press that last showed the exit hint; 0 means no such press
     * yet.
     */
    private Long lastBackPressTime = 0L;

    /**
     * Indexed by tab position in the same order as imageViews, so entry i is the icon for tab i in
     * that state.
     */
    private static int[] selectedIcons = {R.drawable.icon_menu_compass_selected, R.drawable.icon_menu_ruler_selected, R.drawable.icon_menu_school_selected, R.drawable.icon_menu_setting_selected};
    private static int[] unselectedIcons = {R.drawable.icon_menu_compass_normal, R.drawable.icon_menu_ruler_normal, R.drawable.icon_menu_school_normal, R.drawable.icon_menu_setting_normal};

    // 管理所有的Fragment
    private static FragmentManager fragmentManager;
    /**
     * Each fragment is created lazily on its first visit and stays null until then; switchFragment
     * and hideAllFragments treat null as "not yet added to the container".
     */
    private static CompassFragment compassFragment;
    private static RulerFragment rulerFragment;
    private static SchoolFragment schoolFragment;
    private static SettingFragment settingFragment;

    /**
     * Position 0 to 3 selects a tab; any other value matches no case, so every tab is drawn
     * unselected and the transaction holding the hide steps is never committed.
     */
    private void switchFragment(Context context, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);  // 由于add是不会隐藏的，所以要先隐藏fragment
        CompassMainActivity.updateTabStyles(context, position);

        switch (position) {
            case 0:
                // 罗盘模块
                if (compassFragment == null) {
                    compassFragment = new CompassFragment();
                    // For example, the first tap on tab 0 adds a new CompassFragment; later taps
                    // only show it again, because hideAllFragments hid it while another tab was
                    // active.
                    transaction.add(R.id.fragment_container, compassFragment);
                } else {
                    transaction.show(compassFragment);
                }
                transaction.commit();  // 在最后提交事务
                break;
            case 1:
                // 测距模块
                if (rulerFragment == null) {
                    rulerFragment = new RulerFragment();
                    transaction.add(R.id.fragment_container, rulerFragment);
                } else {
                    transaction.show(rulerFragment);
                }
                transaction.commit();  // 在最后提交事务
                break;
            case 2:
                // 必学
                Log.d("CompassMainActivity", "changeFrame: 切换到了2");
                if (schoolFragment == null) {
                    schoolFragment = new SchoolFragment();
                    transaction.add(R.id.fragment_container, schoolFragment);
                } else {
                    transaction.show(schoolFragment);
                }
                transaction.commit();  // 在最后提交事务
                break;
            case 3:
                // 设置
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.fragment_container, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }
                transaction.commit();  // 在最后提交事务
                break;
        }
    }

    /**
     * Example: with activePosition 2, index 2 gets the orange text and selectedIcons[2], and
     * indices 0, 1 and 3 get black text and their unselected icons.
     */
    private static void updateTabStyles(Context context, int activePosition) {
        for (int i = 0; i < textViews.size(); i++) {
            if (activePosition == i) {
                textViews.get(i).setTextColor(context.getResources().getColor(R.color.colorOrange));
                imageViews.get(i).setImageResource(selectedIcons[i]);
            } else {
                textViews.get(i).setTextColor(context.getResources().getColor(R.color.colorBlack));
                imageViews.get(i).setImageResource(unselectedIcons[i]);
            }
        }
    }

    /**
     * Drops the static references so that switchFragment builds and adds new instances into the
     * current FragmentManager instead of showing fragments kept from an earlier activity instance.
     */
    private void releaseFragments() {
        if (compassFragment != null) {
            compassFragment = null;
        }
        if (rulerFragment != null) {
            rulerFragment = null;
        }
        if (schoolFragment != null) {
            schoolFragment = null;
        }
        if (settingFragment != null) {
            settingFragment = null;
        }
    }

    /**
     * Only fragments already created are hidden, so a tab that has never been visited adds nothing
     * to the transaction.
     */
    private static void hideAllFragments(FragmentTransaction transaction) {
        if (compassFragment != null) {
            transaction.hide(compassFragment);
        }
        if (rulerFragment != null) {
            transaction.hide(rulerFragment);
        }
        if (schoolFragment != null) {
            transaction.hide(schoolFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }

    /**
     * Stores true under "splashed" in preferences; the write happens only when the stored value,
     * read with a default of false, is still false.
     */
    private void markSplashShown() {
        Boolean flag = (Boolean) PrefsUtils.getPreference(context, "splashed", false);
        if (!flag) {
            PrefsUtils.putPreference(context, "splashed", true);
        }
    }

    /**
     * Lays content out under a transparent status bar, uses dark status-bar icons from API M
     * onward, and paints the navigation bar white.
     */
    @SuppressLint("ResourceType")
    private void setupStatusBar() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();

        // 清除透明状态栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 布局延伸到状态栏下，M及以上同时设置状态栏为Light Mode，即文字为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // 设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparency takes effect because the translucent flag was cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added just above.
        window.setStatusBarColor(Color.TRANSPARENT); // 设置为透明色

        // 设置导航栏颜色
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));
    }

    /**
     * The lists must be filled before switchFragment(this, 0), because updateTabStyles indexes
     * textViews and imageViews by position.
     */
    @SuppressLint("ResourceAsColor")
    private void initViews() {
        this.tabCompass = this.findViewById(R.id.tab_compass);
        this.tabRuler = this.findViewById(R.id.tab_ruler);
        this.tabSchool = this.findViewById(R.id.tab_school);
        this.tabSetting = this.findViewById(R.id.tab_setting);
        this.tabCompass.setOnClickListener(this);
        this.tabRuler.setOnClickListener(this);
        this.tabSchool.setOnClickListener(this);
        this.tabSetting.setOnClickListener(this);
        // 以上是四个tab组件

        this.tabIconCompass = this.findViewById(R.id.icon_compass);
        this.tabIconRuler = this.findViewById(R.id.icon_ruler);
        this.tabIconSchool = this.findViewById(R.id.icon_school);
        this.tabIconSetting = this.findViewById(R.id.icon_setting);
        this.tabTextCompass = this.findViewById(R.id.text_compass);
        this.tabTextRuler = this.findViewById(R.id.text_ruler);
        this.tabTextSchool = this.findViewById(R.id.text_school);
        this.tabTextSetting = this.findViewById(R.id.text_setting);
        // 以上是标题和图标的id

        textViews = new ArrayList<>();
        textViews.add(tabTextCompass);
        textViews.add(tabTextRuler);
        textViews.add(tabTextSchool);
        textViews.add(tabTextSetting);
        // 以上是创建的文字列表，index代表了位置

        imageViews = new ArrayList<>();
        imageViews.add(tabIconCompass);
        imageViews.add(tabIconRuler);
        imageViews.add(tabIconSchool);
        imageViews.add(tabIconSetting);
        // 以上创建选中图标文件列表，index与icons数组相对应

        // 创建完上面的所有组件之后，再开始初始化并且加载默认页面
        switchFragment(this, 0);
        FragmentContainerView container = findViewById(R.id.fragment_container);


    }

    /**
     * Tab ids map to positions 0 to 3 in the same order as the view lists; clicks from any other
     * view are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_compass:
                switchFragment(this, 0);
                break;
            case R.id.tab_ruler:
                switchFragment(this, 1);
                break;
            case R.id.tab_school:
                switchFragment(this, 2);
                break;
            case R.id.tab_setting:
                Log.d("CompassMainActivity", "onClick: 3");
                switchFragment(this, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: fragmentManager must be assigned and the fragments released before initViews,
     * since initViews calls switchFragment, which uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Emptying the bundle before super.onCreate leaves the fragment manager no saved fragments
        // to restore, so the tabs are rebuilt from scratch through initViews.
        if (savedInstanceState != null) {
            // 不想让其执行父类的恢复状态操作
            savedInstanceState.clear();
            Log.d("CompassMainActivity", "onSaveInstanceState: 我死掉拉：" + savedInstanceState.toString());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        this.markSplashShown();
        this.setupStatusBar();

        // 管理Fragment的初始化
        fragmentManager = getSupportFragmentManager();

        // 创建之前先销毁原来的Fragment
        this.releaseFragments();

        // 控件初始化
        this.initViews();

        // 加入队列
        AppManager.getInstance().addActivity(this);
    }

    /**
     * Only the first back-key event of a press counts (repeat count 0); the app exits when a
     * second press comes within 2000 ms of the one that showed the hint.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (lastBackPressTime == 0) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showShort("再按一次退出程序");
                return true;
            }
            // Example: hint shown at 10000 ms; a press at 11500 ms exits, while a press at 12500
            // ms shows the hint again and restarts the window from 12500.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
            Log.i("Main", "当前首页状态：" + PrefsUtils.isMainExit(this));
            Log.d("CompassMainActivity", "当前选中状态: " + PrefsUtils.getPreference(this, "bgIndex", -1));
            // Exit path: reports the process end to the analytics agent, then lets AppManager
            // close the app.
            MobclickAgent.onKillProcess(context);
            AppManager.getInstance().exitApp(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
