/*
 * Hosts two settings screens, chosen by the first string of the launching intent's "imageUri"
 * array: "1001" shows four collapsible tabs, each with a three-image grid, and "4001" shows a list
 * of three compass background colors. In image mode, header clicks go through onClick to bindGrid,
 * resetTabs and updateTabState. A grid pick reaches applyGroupImage, which sets the tab's preview
 * and the shared selectedImageRes and selectedGroupIndex. The finish button or back key saves
 * those two as preferences, sends the image to SettingViewModel with code 1001, and plays a shared
 * element return transition. In color mode, back saves the selected position as bgIndex, sends the
 * color with code 4003 and returns the title as a RESULT_OK extra.
 */
package com.dalvovex.compass.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalvovex.compass.R;
import com.dalvovex.compass.model2.CompassBgBean;
import com.dalvovex.compass.model2.ItemBean;
import com.dalvovex.compass.adapter.RecyclerCompassBgAdapter;
import com.dalvovex.compass.adapter.CompassContentAdapter;
import com.dalvovex.compass.base.BaseActivity;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.view.DoubleLineView;
import com.dalvovex.compass.view.MyGridView;
import com.dalvovex.compass.viewmodel.SettingViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Acts as click listener only for the four tab headers; the finish button and the grids get their
 * own lambdas.
 */
public class CompassSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout tabContainer;
    private RelativeLayout firstTabLayout;
    private TextView firstTabTitle;
    private RelativeLayout secondTabLayout;
    private TextView secondTabTitle;
    private RelativeLayout thirdTabLayout;
    private TextView thirdTabTitle;
    private RelativeLayout fourthTabLayout;
    private TextView fourthTabTitle;
    /**
     * Each grid sits right after its header in the container, at child index 1, 3, 5 and 7.
     */
    private MyGridView firstGrid;
    private MyGridView secondGrid;
    private MyGridView thirdGrid;
    private MyGridView fourthGrid;
    /**
     * At most one preview carries the transition name "matrixToSetting" at a time, set by the
     * restore code or by applyGroupImage.
     */
    private ImageView firstPreview;
    private ImageView secondPreview;
    private ImageView thirdPreview;
    private ImageView fourthPreview;
    /**
     * Child index (0, 2, 4 or 6) of the tab whose image was last picked or restored, not the group
     * number 1 to 4.
     */
    private int selectedGroupIndex;
    /**
     * Open/closed counters for the four tabs: 1 while that tab is expanded, 0 otherwise. onClick
     * passes them to updateTabState as the state, so a second click on an open tab collapses it.
     */
    private int firstGroupSelection;
    private int secondGroupSelection;
    private int thirdGroupSelection;
    private int fourthGroupSelection;
    /**
     * Header and grid views in container order; filled only in image mode, so it stays null in
     * color mode.
     */
    private List<View> tabChildViews = null;
    /**
     * Launch arguments. Element 0 selects the mode and is read in onCreate, onClick and onKeyDown,
     * so the intent must carry a non-empty "imageUri" string array. A value other than "1001" or
     * "4001" sets up neither screen.
     */
    private String[] imageUriArgs;
    private RelativeLayout bgLayout;
    private DoubleLineView doubleLineView;
    private RecyclerView bgRecyclerView;
    /**
     * Built only in color mode; onKeyDown reads it there through the adapter's selected position.
     */
    private List<CompassBgBean> bgItems;
    private RecyclerCompassBgAdapter bgAdapter;
    private int selectedColor;
    private String selectedTitle;
    /**
     * Drawable id that is saved and sent on finish; 0 means nothing was picked or restored, and
     * finish then uses the first image.
     */
    private int selectedImageRes;
    private int selectedBgIndex;
    private ImageView finishButton;
    /**
     * Self reference used as the Context for preference calls, including inside lambdas.
     */
    private final CompassSettingActivity activity = this;
    /**
     * Three drawable ids per tab in grid order; ensureItems pairs each with the bgNames and
     * checkedFlags entry at the same index.
     */
    private final int[] firstGroupImages = new int[]{R.drawable.mgc_1, R.drawable.mgc_2, R.drawable.mgc_3};
    private final int[] secondGroupImages = new int[]{R.drawable.mgc_4, R.drawable.mgc_5, R.drawable.mgc_6};
    private final int[] thirdGroupImages = new int[]{R.drawable.mgc_7, R.drawable.mgc_8, R.drawable.mgc_9};
    private final int[] fourthGroupImages = new int[]{R.drawable.mgc_10, R.drawable.mgc_11, R.drawable.mgc_12};
    private List<ItemBean> firstGroupItems = null;
    private List<ItemBean> secondGroupItems = null;
    private List<ItemBean> thirdGroupItems = null;
    private List<ItemBean> fourthGroupItems = null;
    private CompassContentAdapter firstGroupAdapter = null;
    private CompassContentAdapter secondGroupAdapter = null;
    private CompassContentAdapter thirdGroupAdapter = null;
    private CompassContentAdapter fourthGroupAdapter = null;
    HashMap<String, String> FirstItemViewData = new HashMap();
    HashMap<String, String> SecondItemViewData = new HashMap();
    HashMap<String, String> ThirdItemViewData = new HashMap();
    HashMap<String, String> FourItemViewData = new HashMap();
    /**
     * Labels for the three grid items, matched by position with each group's images.
     */
    String[] bgNames = {"黑底", "金底", "白底"};
    /**
     * Starting checked state of each of the three grid items, all unchecked.
     */
    Boolean[] checkedFlags = new Boolean[]{false, false, false};

    @Override
    @SuppressLint("NonConstantResourceId")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        // Only image mode handles clicks. For example, with tab 2 closed (counter 0), a click
        // builds its grid, collapses all tabs, then updateTabState(2, 0) opens it and sets its
        // counter to 1. A second click passes 1, so it stays collapsed and its counter returns to
        // 0.
        if (imageUriArgs[0].equals("1001")) {
            switch (v.getId()) {
                case R.id.icon_frame_1:
                    bindGrid(firstGrid, ensureItems(firstGroupItems, firstGroupImages), firstGroupAdapter, 1);
                    resetTabs();
                    updateTabState(0, firstGroupSelection);
                    break;
                case R.id.icon_frame_2:
                    bindGrid(secondGrid, ensureItems(secondGroupItems, secondGroupImages), secondGroupAdapter, 2);
                    resetTabs();
                    updateTabState(2, secondGroupSelection);
                    break;
                case R.id.icon_frame_3:
                    bindGrid(thirdGrid, ensureItems(thirdGroupItems, thirdGroupImages), thirdGroupAdapter, 3);
                    resetTabs();
                    updateTabState(4, thirdGroupSelection);
                    break;
                case R.id.icon_frame_4:
                    bindGrid(fourthGrid, ensureItems(fourthGroupItems, fourthGroupImages), fourthGroupAdapter, 4);
                    resetTabs();
                    updateTabState(6, fourthGroupSelection);
                    break;
                default:
                    // Only the four headers get this listener; a click from a view with any other
                    // id throws.
                    throw new IllegalStateException("Unexpected value: " + v.getId());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_setting);
        // Runs after setContentView because it looks up views at once.
        initFromIntent();
    }

    private void initFromIntent() {
        // Only element 0 of this array is read: it is the mode code.
        imageUriArgs = getIntent().getStringArrayExtra("imageUri");
        bgLayout = findViewById(R.id.bg_layout);
        doubleLineView = findViewById(R.id.double_line_view);
        if (imageUriArgs[0].equals("1001")) {
            // With 600, the fade runs for 300 ms and the bounds change for 600 ms.
            setupTransitions(600);
            initCompassViews();
            Log.d("TAG", "罗盘: ");
        } else if (imageUriArgs[0].equals("4001")) {
            setupBgPicker();
            // Logs the saved background position, or -1 when none was saved.
            Log.d("TAG", "设置: " + PrefsUtils.getPreference(this, "bgIndex", -1));
        }
    }

    /**
     * Turns the shared layout into a plain list: the compass views are hidden and the recycler
     * view shown before the list is filled.
     */
    private void setupBgPicker() {
        setStatusBarColorRes(R.color.backgroundColor);
        setStatusBarLightMode(true);
        initToolbar();
        doubleLineView.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        bgRecyclerView = findViewById(R.id.recycler_view);
        bgRecyclerView.setVisibility(View.VISIBLE);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setRightButtonVisible(false);
        setToolbarTitle("罗盘底色");
        setupBgList();
    }

    /**
     * List order is the position saved as bgIndex, and only the first item starts with the true
     * flag. The value later read with getColorRes() is the one sent as the chosen color.
     */
    private void initBgItems() {
        bgItems = new ArrayList<>();
        // The three color arguments before the last are resolved ARGB ints from getColorCompat;
        // the last argument stays a raw color resource id.
        bgItems.add(new CompassBgBean(true, R.drawable.circle_image, "米白色", getColorCompat(this, R.color.textColor), getColorCompat(this, R.color.milkWhite),
                getColorCompat(this, R.color.textColor), R.color.milkWhite));
        bgItems.add(new CompassBgBean(false, R.drawable.circle_image, "黑色", getColorCompat(this, R.color.backgroundColor), getColorCompat(this, R.color.textColor),
                getColorCompat(this, R.color.backgroundColor), R.color.textColor));
        bgItems.add(new CompassBgBean(false, R.drawable.circle_image, "红色", getColorCompat(this, R.color.backgroundColor), getColorCompat(this, R.color.red),
                getColorCompat(this, R.color.backgroundColor), R.color.red));
    }

    private void setupBgList() {
        initBgItems();
        bgAdapter = new RecyclerCompassBgAdapter(bgItems);
        ((SimpleItemAnimator) Objects.requireNonNull(bgRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        bgRecyclerView.setAdapter(bgAdapter);
        // Back handling is installed last; its listener reads bgItems and bgAdapter only when it
        // fires.
        setupBackClick();
    }

    private void setupBackClick() {
        setDefaultBackEnabled(false);
        // Does the same steps as the "4001" back key branch in onKeyDown. The selected position
        // picks the color and title, the color goes to SettingViewModel with code 4003, and the
        // position is saved as bgIndex and kept in selectedBgIndex. The title returns as the
        // "selectedTitle" extra.
        setOnBackClickListener(() -> {
            selectedColor = bgItems.get(bgAdapter.getSelectedPosition()).getColorRes();
            selectedTitle = bgItems.get(bgAdapter.getSelectedPosition()).getTitle();
            SettingViewModel.getInstance().updateBackground(selectedColor, 4003);
            Log.d("TAG", "onBackClick: 携带最后的颜色" + selectedColor);
            PrefsUtils.putPreference(this, "bgIndex", selectedBgIndex = bgAdapter.getSelectedPosition());
            Intent intent = new Intent();
            intent.putExtra("selectedTitle", selectedTitle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupCompassViews() {
        // Container children alternate header and grid, so headers are at 0, 2, 4 and 6 and grids
        // at 1, 3, 5 and 7. The container needs at least eight children.
        this.firstTabLayout = (RelativeLayout) this.tabChildViews.get(0);
        this.secondTabLayout = (RelativeLayout) this.tabChildViews.get(2);
        this.thirdTabLayout = (RelativeLayout) this.tabChildViews.get(4);
        this.fourthTabLayout = (RelativeLayout) this.tabChildViews.get(6);
        this.firstGrid = (MyGridView) this.tabChildViews.get(1);
        this.secondGrid = (MyGridView) this.tabChildViews.get(3);
        this.thirdGrid = (MyGridView) this.tabChildViews.get(5);
        this.fourthGrid = (MyGridView) this.tabChildViews.get(7);
        // Each of the three preferences reads as -1 when absent.
        int tabIndex = (int) PrefsUtils.getPreference(activity, "compassIndex", -1);
        int savedContentIndex = (int) PrefsUtils.getPreference(activity, "compassContentIndex", -1);
        int savedImageRes = (int) PrefsUtils.getPreference(activity, "compassImage", -1);
        // Both static adapter settings are made before bindGrid in the switch below creates any
        // adapter.
        CompassContentAdapter.setFirstSelect(true);
        CompassContentAdapter.setSavedIndex(savedContentIndex);

        // -1 means nothing was saved. Otherwise only 0, 2, 4 or 6 are accepted and any other value
        // throws. The saved tab is always expanded whatever its counter. The saved image goes into
        // its preview and into selectedImageRes, and the tab into selectedGroupIndex, so finishing
        // without a new pick keeps both.
        if (tabIndex != -1) {
            selectedGroupIndex = tabIndex;
            switch (tabIndex) {
                case 0:
                    if (savedImageRes != -1) {
                        selectedImageRes = savedImageRes;
                        this.firstPreview.setImageResource(savedImageRes);
                        // Naming the restored preview matches what applyGroupImage does, so a
                        // finish without a new pick still has a view with the shared element name.
                        this.firstPreview.setTransitionName("matrixToSetting");
                    }
                    bindGrid(this.firstGrid, ensureItems(firstGroupItems, firstGroupImages), firstGroupAdapter, 1);
                    resetTabs();
                    updateTabState(0, 0);
                    break;
                case 2:
                    if (savedImageRes != -1) {
                        selectedImageRes = savedImageRes;
                        this.secondPreview.setImageResource(savedImageRes);
                        this.secondPreview.setTransitionName("matrixToSetting");
                    }
                    bindGrid(this.secondGrid, ensureItems(secondGroupItems, secondGroupImages), secondGroupAdapter, 2);
                    resetTabs();
                    updateTabState(2, 0);
                    break;
                case 4:
                    if (savedImageRes != -1) {
                        selectedImageRes = savedImageRes;
                        this.thirdPreview.setImageResource(savedImageRes);
                        this.thirdPreview.setTransitionName("matrixToSetting");
                    }
                    bindGrid(this.thirdGrid, ensureItems(thirdGroupItems, thirdGroupImages), thirdGroupAdapter, 3);
                    resetTabs();
                    updateTabState(4, 0);
                    break;
                case 6:
                    if (savedImageRes != -1) {
                        selectedImageRes = savedImageRes;
                        this.fourthPreview.setImageResource(savedImageRes);
                        this.fourthPreview.setTransitionName("matrixToSetting");
                    }
                    bindGrid(this.fourthGrid, ensureItems(fourthGroupItems, fourthGroupImages), fourthGroupAdapter, 4);
                    resetTabs();
                    updateTabState(6, 0);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: ");
            }
        }
    }

    /**
     * Returns the given list unchanged when it exists; otherwise builds three items from the
     * group's images with the shared labels and start flags.
     */
    private List<ItemBean> ensureItems(List<ItemBean> existing, int[] images) {
        if (existing == null) {
            List<ItemBean> items = new ArrayList<>();
            items.add(new ItemBean(images[0], checkedFlags[0], bgNames[0]));
            items.add(new ItemBean(images[1], checkedFlags[1], bgNames[1]));
            items.add(new ItemBean(images[2], checkedFlags[2], bgNames[2]));
            return items;
        }
        return existing;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void bindTabClicks() {
        // Only the even children, the headers, get this activity as click listener; grids handle
        // their own item clicks.
        this.tabChildViews.get(0).setOnClickListener(this);
        this.tabChildViews.get(2).setOnClickListener(this);
        this.tabChildViews.get(4).setOnClickListener(this);
        this.tabChildViews.get(6).setOnClickListener(this);
        // The finish button saves and returns the same way as the back key does in image mode.
        this.finishButton.setOnClickListener(view -> finishWithSelection(view));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void bindGrid(MyGridView grid, List<ItemBean> dataDefault, CompassContentAdapter adapter, int groupIndex) {
        if (adapter == null) {
            adapter = new CompassContentAdapter(this, dataDefault);
        }

        grid.setAdapter(adapter);
        // An effectively final copy is needed because the lambda captures it and the parameter may
        // have been reassigned above.
        CompassContentAdapter finalAdapter = adapter;
        grid.setOnItemClickListener((parent, gridItemView, position, id) -> {
            // A tap only moves the adapter's selection; the picked image reaches this activity
            // through the listener set next.
            finalAdapter.setSelectedIndex(position);
        });
        // groupIndex is 1 to 4 here, the form applyGroupImage expects, not the child index.
        adapter.setListener(resId -> applyGroupImage(groupIndex, resId));
    }


    private void finishWithSelection(View view) {
        // 0 means no pick and no restore, so the first group's first image is used instead.
        if (selectedImageRes == 0) {
            selectedImageRes = R.drawable.mgc_1;
        }

        // Saves the pair that setupCompassViews restores next time, for example image mgc_8 with
        // child index 4.
        PrefsUtils.putPreference(activity, "compassImage", selectedImageRes);
        PrefsUtils.putPreference(activity, "compassIndex", selectedGroupIndex);
        // 1001 is the same code that selects image mode in initFromIntent.
        SettingViewModel.getInstance().updateResult(selectedImageRes, 1001);

        // finishAfterTransition runs this 444 ms return transition on the shared element before
        // the activity closes.
        AutoTransition transition = new AutoTransition();
        transition.setDuration(444L);
        getWindow().setSharedElementReturnTransition(transition);
        super.finishAfterTransition();
    }

    private void initCompassViews() {
        setStatusBarColorRes(R.color.milkWhite);
        setStatusBarLightMode(false);
        initToolbar();
        firstPreview = findViewById(R.id.tab_preview_1);
        secondPreview = findViewById(R.id.tab_preview_2);
        thirdPreview = findViewById(R.id.tab_preview_3);
        fourthPreview = findViewById(R.id.tab_preview_4);
        firstTabTitle = findViewById(R.id.tab_title_1);
        secondTabTitle = findViewById(R.id.tab_title_2);
        thirdTabTitle = findViewById(R.id.tab_title_3);
        fourthTabTitle = findViewById(R.id.tab_title_4);
        finishButton = findViewById(R.id.finish_button);
        // Filled in container order; setupCompassViews and bindTabClicks then index into it.
        tabChildViews = new ArrayList<>();
        ScrollView scrollView = findViewById(R.id.scroll_view);
        tabContainer = findViewById(R.id.tab_container);
        // Children alternate: tab header at even positions, its grid right after it
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabChildViews.add(tabContainer.getChildAt(i));
        }
        // Restore runs after the previews, titles and child list exist, because it sets images and
        // expands a tab; click listeners are bound afterwards.
        setupCompassViews();
        bindTabClicks();
    }

    private int getColorCompat(Context context, int id) {
        // Resolves a color resource id to its ARGB int through ContextCompat.
        return ContextCompat.getColor(context, id);
    }

    /**
     * Expands (state 0) or collapses (state 1) the tab at child index 0, 2, 4 or 6. Expanding
     * raises that tab's counter from 0 to 1 and zeroes the others. Collapsing zeroes it, so the
     * counters only ever hold 0 or 1. Any other index or state changes nothing.
     */
    private void updateTabState(int index, int state) {
        Log.d("CompassSettingActivity", "changeTitle: " + state);
        if (state == 0) {
            switch (index) {
                case 0:
                    this.firstTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border_selected));
                    this.firstGrid.setVisibility(View.VISIBLE);
                    this.firstTabTitle.setText(R.string.settingFirst);
                    this.firstTabTitle.setTextColor(ContextCompat.getColor(this, R.color.backgroundColor));
                    // For example, with tab 1 closed its counter goes from 0 to 1, and the other
                    // three are zeroed so a later click on any of them opens it.
                    firstGroupSelection += 1;
                    secondGroupSelection = 0;
                    thirdGroupSelection = 0;
                    fourthGroupSelection = 0;
                    break;
                case 2:
                    this.secondTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border_selected));
                    this.secondGrid.setVisibility(View.VISIBLE);
                    this.secondTabTitle.setText(R.string.settingSecond);
                    this.secondTabTitle.setTextColor(ContextCompat.getColor(this, R.color.backgroundColor));
                    secondGroupSelection += 1;
                    firstGroupSelection = 0;
                    thirdGroupSelection = 0;
                    fourthGroupSelection = 0;
                    break;
                case 4:
                    this.thirdTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border_selected));
                    this.thirdGrid.setVisibility(View.VISIBLE);
                    this.thirdTabTitle.setText(R.string.settingThird);
                    this.thirdTabTitle.setTextColor(ContextCompat.getColor(this, R.color.backgroundColor));
                    thirdGroupSelection += 1;
                    secondGroupSelection = 0;
                    firstGroupSelection = 0;
                    fourthGroupSelection = 0;
                    break;
                case 6:
                    this.fourthTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border_selected));
                    this.fourthGrid.setVisibility(View.VISIBLE);
                    this.fourthTabTitle.setText(R.string.settingFourth);
                    this.fourthTabTitle.setTextColor(ContextCompat.getColor(this, R.color.backgroundColor));
                    fourthGroupSelection += 1;
                    secondGroupSelection = 0;
                    thirdGroupSelection = 0;
                    firstGroupSelection = 0;
                    break;
            }
        } else if (state == 1) {
            switch (index) {
                case 0:
                    this.firstTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                    this.firstGrid.setVisibility(View.GONE);
                    this.firstTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                    this.firstGroupSelection = 0;
                    break;
                case 2:
                    this.secondTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                    this.secondGrid.setVisibility(View.GONE);
                    this.secondTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                    secondGroupSelection = 0;
                    break;
                case 4:
                    this.thirdTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                    this.thirdGrid.setVisibility(View.GONE);
                    this.thirdTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                    this.thirdGroupSelection = 0;
                    break;
                case 6:
                    this.fourthTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                    this.fourthGrid.setVisibility(View.GONE);
                    this.fourthTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                    this.fourthGroupSelection = 0;
                    break;
            }
        }
    }

    private void resetTabs() {
        // Each tab is reset only once setupCompassViews has assigned its header; its grid and
        // title are set in the same pass.
        if (this.firstTabLayout != null) {
            this.firstGrid.setVisibility(View.GONE);
            this.firstTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
            // Restores the collapsed title, replacing the one updateTabState sets when the tab
            // opens.
            this.firstTabTitle.setText(R.string.settingTab);
            this.firstTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        }

        if (this.secondTabLayout != null) {
            this.secondGrid.setVisibility(View.GONE);
            this.secondTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
            this.secondTabTitle.setText(R.string.settingTab1);
            this.secondTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        }

        if (this.thirdTabLayout != null) {
            this.thirdGrid.setVisibility(View.GONE);
            this.thirdTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
            this.thirdTabTitle.setText(R.string.settingTab2);
            this.thirdTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        }

        if (this.fourthTabLayout != null) {
            this.fourthGrid.setVisibility(View.GONE);
            this.fourthTabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
            this.fourthTabTitle.setText(R.string.settingTab3);
            this.fourthTabTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitions(int duration) {
        Fade fade = new Fade();
        // Integer halving: an odd duration rounds the fade down, for example 601 gives 300 ms.
        fade.setDuration(duration / 2);
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(duration);
        getWindow().setEnterTransition(fade);
        getWindow().setSharedElementEnterTransition(changeBounds);
    }

    private void applyGroupImage(int group, int resId) {
        // 0 is ignored, so no preview, image or selection changes.
        if (resId == 0) {
            return;
        }

        switch (group) {
            case 1:
                // Shared elements are matched by transition name, so all four previews are cleared
                // before this one is named.
                clearTransitionNames();
                this.firstPreview.setTransitionName("matrixToSetting");
                this.firstPreview.setImageResource(resId);
                break;
            case 2:
                clearTransitionNames();
                this.secondPreview.setTransitionName("matrixToSetting");
                this.secondPreview.setImageResource(resId);
                break;
            case 3:
                clearTransitionNames();
                this.thirdPreview.setTransitionName("matrixToSetting");
                this.thirdPreview.setImageResource(resId);
                break;
            case 4:
                clearTransitionNames();
                this.fourthPreview.setTransitionName("matrixToSetting");
                this.fourthPreview.setImageResource(resId);
                break;
            default:
                // Groups outside 1 to 4 throw.
                throw new IllegalStateException("Unexpected value: " + resId);
        }
        selectedImageRes = resId;
        // Converts group 1 to 4 into child index 0, 2, 4 or 6; group 3 gives (3 - 1) * 2 = 4.
        selectedGroupIndex = (group - 1) * 2;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void clearTransitionNames() {
        // A null name takes each preview out of shared element matching until one is named again.
        this.firstPreview.setTransitionName(null);
        this.secondPreview.setTransitionName(null);
        this.thirdPreview.setTransitionName(null);
        this.fourthPreview.setTransitionName(null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断按下的是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("TAG", "onKeyDown: ");
            // Color mode uses bgItems and bgAdapter, which exist only in this mode, with the same
            // steps as the toolbar listener in setupBackClick. Returning true stops the default
            // back handling.
            if (imageUriArgs[0].equals("4001")) {
                selectedColor = bgItems.get(bgAdapter.getSelectedPosition()).getColorRes();
                selectedTitle = bgItems.get(bgAdapter.getSelectedPosition()).getTitle();
                PrefsUtils.putPreference(this, "bgIndex", selectedBgIndex = bgAdapter.getSelectedPosition());
                Intent intent = new Intent();
                intent.putExtra("selectedTitle", selectedTitle);
                SettingViewModel.getInstance().updateBackground(selectedColor, 4003);
                setResult(Activity.RESULT_OK, intent);
                super.finish();
                return true; // 返回true表示事件已被处理
            } else if (imageUriArgs[0].equals("1001")) {
                Log.d("CompassSettingActivity", "onKeyDown: " + selectedImageRes);
                Log.d("CompassSettingActivity", "onChane: 最后选中的下标" + selectedGroupIndex);

                // Mirrors finishWithSelection: default image when nothing was picked, both
                // preferences saved, code 1001 sent, then the 444 ms shared element return.
                if (selectedImageRes == 0) {
                    selectedImageRes = R.drawable.mgc_1;
                }

                PrefsUtils.putPreference(activity, "compassImage", selectedImageRes);
                PrefsUtils.putPreference(activity, "compassIndex", selectedGroupIndex);
                SettingViewModel.getInstance().updateResult(selectedImageRes, 1001);

                AutoTransition transition = new AutoTransition();
                transition.setDuration(444L);
                getWindow().setSharedElementReturnTransition(transition);
                super.finishAfterTransition();
                return true;
            }
        }
        // Other keys, and the back key in any mode other than these two, get the default handling.
        return super.onKeyDown(keyCode, event); // 否则交给父类处理其他事件
    }
}
