/*
 * Shows a floor-plan image over a map or on its own, and lets the user tint, resize and fade it
 * through three bottom panels. onCreate reads the "map", "room" and "picker" int extras first, and
 * every later setup step branches on them. Mode 2002 builds the map with its search box and
 * location buttons; 20012 and 20011 add a save toolbar and load an image from a URI string or a
 * byte array. Two shared ViewModel instances push opacity and ruler-image choices into
 * matrixImage. An image list stored in preferences under "images" is read when an image loads,
 * extended with a new entry, and written back only when save is tapped.
 */
package com.dalvovex.compass.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalvovex.compass.R;
import com.dalvovex.compass.model2.ConfigHolder;
import com.dalvovex.compass.adapter.RecyclerSearchAdapter;
import com.dalvovex.compass.adapter.ItemGridAdapter;
import com.dalvovex.compass.base.BaseActivity;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.manager.MapManager;
import com.dalvovex.compass.model.AngleHolder;
import com.dalvovex.compass.utils.recyclerOnItem.RecyclerItemClickListener;
import com.dalvovex.compass.view.AlphaProgressBar;
import com.dalvovex.compass.view.GestureImage;
import com.dalvovex.compass.view.MatrixImageView;
import com.dalvovex.compass.view.MyEdit;
import com.dalvovex.compass.view.MyGridView;
import com.dalvovex.compass.view2.ViewStateHelper;
import com.dalvovex.compass.viewmodel.RoomRulerViewModel;
import com.dalvovex.compass.viewmodel.RoomTypeViewModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * <p>类描述: 显示并调节户型图界面的活动</p>
 */
public class RoomTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 颜色选择网格视图
     */
    protected MyGridView colorGrid;

    /**
     * 户型图视图（支持缩放、移动和旋转）
     */
    protected MatrixImageView matrixImage;
    /**
     * 颜色选择面板
     */
    protected LinearLayout colorPanel;
    /**
     * 尺寸调节面板
     */
    protected LinearLayout sizePanel;
    /**
     * 不透明度调节面板
     */
    protected LinearLayout opacityPanel;
    /**
     * 颜色选项图标
     */
    protected ImageView colorIcon;
    /**
     * 尺寸选项图标
     */
    protected ImageView sizeIcon;
    /**
     * 不透明度选项图标
     */
    protected ImageView opacityIcon;
    /**
     * 颜色选项文本
     */
    protected TextView colorLabel;
    /**
     * 尺寸选项文本
     */
    protected TextView sizeLabel;
    /**
     * 不透明度选项文本
     */
    protected TextView opacityLabel;
    /**
     * 颜色面板的进度条
     */
    protected AlphaProgressBar colorProgressBar;
    /**
     * 尺寸调节进度条容器
     */
    protected CardView sizeCard;
    /**
     * 不透明度调节进度条容器
     */
    protected CardView opacityCard;
    /**
     * 主要说明文本
     */
    protected TextView primaryText;
    /**
     * 次要说明文本
     */
    protected TextView secondaryText;
    /**
     * 颜色选项列表
     */
    private List<ConfigHolder> colorList;

    /**
     * Image strings read from preferences under "images". loadImageFromIntent appends the incoming
     * one when it is not already present, and onSaveClick writes the list back. It stays null
     * until loadImageFromIntent runs, which happens only in room or picker mode.
     */
    private List<String> imageUris;
    /**
     * 各功能面板的展开状态标志
     */
    boolean colorPanelOpen, sizePanelOpen, opacityPanelOpen;
    /**
     * 户型图模式下的图像控制器
     */
    private GestureImage gestureImage;
    /**
     * Modes read from the "room", "map" and "picker" extras, -1 when absent. The code compares
     * them to 20012, 2002 and 20011, each in its own check, so map mode can be combined with
     * either of the others.
     */
    private int roomMode, mapMode, pickerMode;
    /**
     * 定位按钮和返回按钮
     */
    private ImageView locateButton, backButton;
    /**
     * 底部控制栏中的功能按钮
     */
    private ImageView stopButton, pauseButton, toggleButton;
    /**
     * 搜索框和底部布局容器
     */
    private LinearLayout searchLayout, toolbarLayout;
    /**
     * 搜索输入框
     */
    private MyEdit searchEdit;
    /**
     * 当前地图的旋转角度
     */
    private float rotationAngle;
    /**
     * 地图类型切换状态: true while the map shows the normal type (1), as initMap leaves it.
     */
    private boolean normalMap = true;
    /**
     * POI搜索查询对象
     */
    private PoiSearch.Query searchQuery;
    /**
     * 搜索结果列表视图
     */
    private RecyclerView searchResultList;
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Created only in initMapView, so it stays null unless mapMode is 2002; every handler that
     * uses it is wired only in that mode.
     */
    private MapManager mapManager;
    /**
     * 底部控制栏
     */
    private RelativeLayout bottomPanel;
    /**
     * 纹理地图视图
     */
    private TextureMapView textureMap;
    /**
     * 菜单布局容器
     */
    protected LinearLayout menuLayout;

    /**
     * 颜色选择适配器
     */
    private ItemGridAdapter<ConfigHolder> colorAdapter = null;
    /**
     * 图片保存状态标志
     */
    private boolean needsSave = true;
    /**
     * 地图视图容器 - 作为地图功能的根容器
     */
    private MapView mapView = null;

    /**
     * 搜索提示列表
     */
    private List<Tip> searchTips;
    /**
     * Starts with an empty list. onSearchResult hands it each successful tip list and reattaches
     * it to searchResultList.
     */
    private RecyclerSearchAdapter searchAdapter;

    /**
     * Indexed by ConfigHolder.getPosition() in the image observer. Positions must stay within 0..3, or
     * an ArrayIndexOutOfBoundsException is thrown.
     */
    private int[] imageResIds = {
            R.drawable.red_ruler,
            R.drawable.yellow_ruler,
            R.drawable.black_ruler,
            R.drawable.white_ruler
    };

    /**
     * Creates the tip list and its adapter at construction, so the search callback always has an
     * adapter to fill.
     */
    public RoomTypeActivity() {
        searchTips = new ArrayList<Tip>();
        searchAdapter = new RecyclerSearchAdapter(RoomTypeActivity.this, searchTips);
    }

    /**
     * 初始化颜色列表
     */
    private void initColorList() {
        // Four entries, matching the four columns set on colorGrid and the four drawables in
        // imageResIds.
        colorList = new ArrayList<>();
        colorList.add(new ConfigHolder(R.drawable.red_ruler_cell, true, "红色"));
        colorList.add(new ConfigHolder(R.drawable.yellow_ruler_cell, true, "黄色"));
        colorList.add(new ConfigHolder(R.drawable.black_ruler_cell, true, "黑色"));
        colorList.add(new ConfigHolder(R.drawable.white_ruler_cell, true, "白色"));
    }

    /**
     * 初始化ViewModels及数据
     * 设置LiveData观察者来响应数据变化
     */
    private void initViewModels() {
        // Both observers are bound to this activity's lifecycle, so values posted to the shared
        // ViewModel instances reach matrixImage only while the screen is active. matrixImage must
        // already have been found by initViews.
        Log.d("TAG", "拿到: ");
        // 监听透明度变化
        RoomTypeViewModel.getInstance().getTypeData().observe(this, new Observer<AngleHolder>() {
            @Override
            public void onChanged(AngleHolder ah) {
                // 更新户型图的透明度
                matrixImage.setAlpha(ah.getAngle());
            }
        });
        // 监听图片切换
        RoomRulerViewModel.getInstance().getRulerData().observe(this, new Observer<ConfigHolder>() {
            @Override
            public void onChanged(ConfigHolder holder) {
                // The holder's position picks the full-size ruler drawable; position 1, for
                // example, shows R.drawable.yellow_ruler.
                matrixImage.setImageSource(imageResIds[holder.getPosition()]);
                Log.d("map", "onChanged: 拿到的" + holder.getPosition());
            }
        });

        //初始化颜色列表
        initColorList();
        //为颜色网格视图设置适配器
        colorAdapter = new ItemGridAdapter<>(this, colorList);
        // colorGrid is found in initViews, so this must run after it.
        colorGrid.setAdapter(colorAdapter);


    }

    private void setupListeners() {
        // All three panels go to onClick, which tells them apart by view id.
        colorPanel.setOnClickListener(this);
        sizePanel.setOnClickListener(this);
        opacityPanel.setOnClickListener(this);
        // The save toolbar relies on imageUris, which loadImageFromIntent filled during initViews
        // in these same modes.
        if (roomMode == 20012 || pickerMode == 20011)
            setupSaveToolbar();
        // Uses mapManager and searchEdit from initMapView, which initViews ran for the same mode.
        if (mapMode == 2002)
            initSearchResultList();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void readIntentExtras() {
        // Read before setContentView and initViews, because the fullscreen flag below and every
        // view setup branch depend on these modes.
        mapMode = getIntent().getIntExtra("map", -1);
        roomMode = getIntent().getIntExtra("room", -1);
        pickerMode = getIntent().getIntExtra("picker", -1);
        Log.d("map", "initLoad: roomId:" + pickerMode);
        if (mapMode == 2002) {
            Log.d("map", "initLoad: " + mapView);
            // Map mode hides the status bar; the flag is set before the content view is attached.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
    }

    private void setupMapControls() {
        // 设置地图Logo位置
        mapManager.setLogoPosition(3);
        mapManager.setGestureEnabled(203, true);
        mapManager.setGestureEnabled(204, false);
        mapManager.setAddMarkerEnabled(true);

        // 定位按钮
        locateButton.setOnClickListener(v -> onLocateClick(v));
        stopButton.setOnClickListener(v -> onStopClick(v));
        pauseButton.setOnClickListener(v -> onPauseClick(v));

        // The keyboard's action key builds a POI query from the box text with 10 results per page,
        // and returns true so the editor treats the action as handled.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchQuery = new PoiSearch.Query(searchEdit.getText().toString(), "", "");// 第一个参数表示搜索字符串，
                searchQuery.setPageSize(10);
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本变化之前发生
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本变化时发生
                if (!s.equals("")) {
                    // Asks mapManager for input tips on the current text, then registers the
                    // callback through which the result reaches onSearchResult.
                    mapManager.requestInputTips(context, s.toString());
                    searchPoi();
                } else {
                    // Otherwise the tip list is dropped and the result rows are removed from the
                    // list view.
                    searchTips = null;
                    searchResultList.removeAllViews();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 在文本变化之后发生
            }
        });
        // 切换地图的图层
        toggleButton.setOnClickListener(v -> onToggleClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Called only in map mode. A tap on a result row searches for that tip's address, hides the
     * list and closes the keyboard, so searchTips must hold the same list the adapter shows.
     */
    private void initSearchResultList() {
        Log.d("map", "initMapListener: 是否默认获取焦点已经：" + searchEdit.isFocused());
        if (mapManager != null) {
            searchResultList.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            mapManager.searchPoi(searchTips.get(position).getAddress());
                            searchResultList.setVisibility(View.GONE);
                            DeviceUtils.hideKeyboard(context, searchEdit);
                        }
                    })
            );
            // Also sets the marker mode, turns off long-click handling and starts tracking the map
            // bearing that onLocateClick reads.
            mapManager.setMarkerMode(9992);
            mapManager.setLongClickEnabled(false);
            registerRotateListener();
        }
    }


    /**
     * 初始化地图视图
     * 创建地图视图并获取地图模式下的各个控件
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initMapView(Bundle savedInstanceState) {
        // The map view's onCreate receives the saved state, so the map can restore what
        // onSaveInstanceState stored. The null check allows a layout without this view.
        mapView = findViewById(R.id.mapViewInRoom);
        if (mapView != null)
            mapView.onCreate(savedInstanceState);

        mapManager = new MapManager(this, mapView);
        // Registered as a lifecycle observer so that mapManager follows the activity's lifecycle
        // events.
        getLifecycle().addObserver(mapManager);

        searchEdit = findViewById(R.id.search_location);
        backButton = findViewById(R.id.locate_layout);
        locateButton = findViewById(R.id.locate_button);
        stopButton = findViewById(R.id.stop_button);
        pauseButton = findViewById(R.id.pause_button);
        toggleButton = findViewById(R.id.layer_button);
        searchLayout = findViewById(R.id.search_layout);
        toolbarLayout = findViewById(R.id.tool_layout);
        // In map mode the gesture image is hidden, and matrixImage takes rotation and region
        // touches instead.
        gestureImage = findViewById(R.id.room_location);

        matrixImage.setCanRotate(true);
        matrixImage.setRegionTouch(true);
        gestureImage.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        locateButton.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);

        Log.d("TAG", "initView: ");
        setTitleBarVisible(false);
        menuLayout = findViewById(R.id.toggle_layout);
        bottomPanel = findViewById(R.id.tools_and_size);
        // The bottom panel gets the map tint, and the tip texts switch to the map wording.
        bottomPanel.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.mapPanelTint));
        primaryText.setText(R.string.map_tip_main);
        secondaryText.setText(R.string.map_tip_mini);

        // 设置视图边距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) menuLayout.getLayoutParams();
        // Sets 19 dp side margins around the menu; these layout params are applied to menuLayout
        // below, after its background is set.
        layoutParams.setMargins(DeviceUtils.dp2px(this, 19.0f), 0, DeviceUtils.dp2px(this, 19.0f), 0);
        // A near-zero alpha and a transparent colour let the map show through the title bar.
        setTitleBarAlpha(0.01f);

        setTitleBarColor(R.color.transparent);
        menuLayout.setBackground(getDrawable(R.drawable.map_menu_bg));
        menuLayout.setLayoutParams(layoutParams);

        searchResultList = findViewById(R.id.search_result_list);
        // Rows are laid out vertically; the adapter is attached only when tips arrive in
        // onSearchResult.
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 从Intent加载并显示图片
     * 根据不同的模式（收集模式或选择图片模式）加载不同的图片
     */
    private void loadImageFromIntent() {
        //如果是收集模式
        if (roomMode == 20012) {
            // The stored image strings are loaded before the duplicate check below.
            imageUris = PrefsUtils.getList(this, "images", String.class);
            // 在处理其他逻辑之前进行空指针检查
            if (getIntent().getStringExtra("imageUri") != null) {
                String strUri = getIntent().getStringExtra("imageUri");
                // A string starting with '/' is treated as a file path and goes to
                // setBitmapByLocalPath; anything else is parsed as a URI.
                if (strUri != null && strUri.charAt(0) == '/') {
                    gestureImage.setBitmapByLocalPath(strUri);
                } else {
                    gestureImage.setBitmapByUri(Uri.parse(strUri));
                }
                Log.d("map", "拿到的Uri: " + strUri);
                // If the same string is already stored, needsSave is cleared and the method
                // returns early, so a later save tap shows the already-saved message. With stored
                // ["a","b"] and incoming "b", for example, the list stays unchanged.
                for (String s : imageUris) {
                    if (s.equals(strUri)) {
                        needsSave = false;
                        return;
                    }
                }
                if (needsSave) {
                    imageUris.add(strUri);
                }
            }
        }
        //如果是选择图片模式
        if (pickerMode == 20011) {
            imageUris = PrefsUtils.getList(this, "images", String.class);
            // requireNonNull throws NullPointerException when the "bitmap" extra is missing; an
            // empty array skips loading entirely.
            if (Objects.requireNonNull(getIntent().getByteArrayExtra("bitmap")).length != 0) {
                Log.d("map", "bitmap1: bitmap1" + Objects.requireNonNull(getIntent().getByteArrayExtra("bitmap")).length);
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(getIntent().getByteArrayExtra("bitmap")));
                gestureImage.setImageBitmap(bitmap);
                // 将图片插入系统图库
                String path = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)) + "";
                for (String s : imageUris) {
                    if (s.equals(path)) {
                        needsSave = false;
                        return;
                    }
                }
                if (needsSave)
                    imageUris.add(path);
            }
        }
    }


    @SuppressLint("ResourceAsColor")
    private void setupSaveToolbar() {
        // In room and picker modes the right title button saves, and the back action replaces the
        // default one so that leaving returns RESULT_OK.
        setOnRightClickListener((view -> onSaveClick(view)));
        setDefaultBackEnabled(false);
        setOnBackAction(() -> finishWithResult());
    }

    /**
     * 设置户型图模式下的界面
     * 加载保存的图片并设置相应的UI
     */
    private void setupRoomToolbar() {
        // Sets the title, a white save text, a close icon and the room tip texts, then fetches
        // gestureImage before loadImageFromIntent, which draws into it.
        Log.d("map", "initView: Room");
        setDividerVisible(false);
        setTitleText("导入户型图");
        // 设置右侧保存按钮和左侧关闭按钮
        setRightText("保存");
        setRightTextColor(R.color.white);
        setBackIcon(R.drawable.icon_close);
        primaryText.setText(R.string.room_tip_main);
        secondaryText.setText(R.string.room_tip_mini);
        //获取 户型图模块中的 gesture
        gestureImage = findViewById(R.id.room_location);
        //开启矩阵变换旋转
        matrixImage.setRegionTouch(true);
        matrixImage.setCanRotate(true);
        // 加载图片到界面
        loadImageFromIntent();
    }

    /**
     * 处理定位按钮点击事件
     * 激活地图定位功能，并检查是否需要调整地图方向
     *
     * @param v 被点击的视图
     */
    private void onLocateClick(View v) {
        mapManager.activate(locationListener);
        // When the map has been turned, the image is fitted and then rotated by 360 minus the
        // bearing; a bearing of 30 passes 330.
        if (rotationAngle != 0) {
            matrixImage.fitImage();
            matrixImage.rotateWithAnimation(360 - rotationAngle, true);
        }
        Log.d("map", "initMap: " + rotationAngle);
    }

    private void onStopClick(View v) {
        mapManager.stopLocation();
    }

    private void onPauseClick(View v) {
        mapManager.pauseLocation();
    }

    // 切换地图类型
    private void onToggleClick(View v) {
        // The flag flips on each tap, so the first tap turns the normal map to type 2.
        normalMap = !normalMap;
        mapManager.setMapType(normalMap);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Writes the whole list back under "images". needsSave is then cleared, so a second tap only
     * shows the already-saved message. With no image given and none stored, a tap does nothing.
     */
    private void onSaveClick(View view) {
        // imageUris is assigned by loadImageFromIntent in both save-enabled modes, so the list
        // exists whenever this handler is wired.
        if (imageUris.isEmpty()) {
            return;
        }
        // 保存到全局
        if (needsSave) {
            PrefsUtils.putList(this, "images", imageUris);
            Log.d("TAG", "images: " + imageUris.get(0));
            ToastUtils.showShort("保存成功!");
            needsSave = false;
        } else
            ToastUtils.showShort("该图片已经保存过了，亲");

    }

    private void finishWithResult() {
        // An empty intent with RESULT_OK reports that the screen was closed through its back
        // action. finishAfterTransition lets any shared-element transition run in reverse.
        setResult(RESULT_OK, new Intent());
        finishAfterTransition();
    }


    /**
     * Any code other than 1000 is only logged; 1901 also hides the list.
     */
    private void onSearchResult(List<Tip> list, int code) {
        Log.d("map", "onSearchClick: " + code);
        // On success the tips also become searchTips, so a row tap in initSearchResultList indexes
        // the same list the adapter shows.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            searchResultList.setVisibility(View.VISIBLE);
            searchTips = list;
            searchAdapter.setTips(searchTips);
            searchResultList.setAdapter(searchAdapter);
        } else {
            Log.d("map", "错误码: " + code);
        }
        if (code == 1901) {
            Log.d("map", "空字符: ");
            searchResultList.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the bearing and ignores zoom. onLocateClick reads it to decide whether the image
     * needs turning.
     */
    private void registerRotateListener() {
        mapManager.setCameraCallback(new MapManager.CameraCallback() {
            @Override
            public void onCameraChanged(float bearing, float zoom) {
                Log.d("map", "onRotateClick: 旋转咯");
                // 记录当前底图旋转的角度
                rotationAngle = bearing;
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void initViews(Bundle savedInstanceState) {
        // 初始化户型图视图
        matrixImage = findViewById(R.id.matrixImageInRoomType);
        //地图视图
        textureMap = findViewById(R.id.mapViewInRoomType);
        // 初始化面板:赋值为底部的3个面板UI控件
        colorPanel = findViewById(R.id.panelColor);
        sizePanel = findViewById(R.id.panelSize);
        opacityPanel = findViewById(R.id.panelOpacity);
        colorIcon = findViewById(R.id.panelColorIcon);
        sizeIcon = findViewById(R.id.panelSizeIcon);
        opacityIcon = findViewById(R.id.panelOpacityIcon);
        colorLabel = findViewById(R.id.panelColorLabel);
        sizeLabel = findViewById(R.id.panelSizeLabel);
        opacityLabel = findViewById(R.id.panelOpacityLabel);

        colorProgressBar = findViewById(R.id.color_progress);
        colorGrid = findViewById(R.id.color_grid);
        // Four columns place the four colour cells in one row.
        colorGrid.setNumColumns(4);
        sizeCard = findViewById(R.id.cardSize);
        opacityCard = findViewById(R.id.cardOpacity);
        primaryText = findViewById(R.id.textMain);
        secondaryText = findViewById(R.id.textMini);

        // 设置选项面板初始状态
        if (roomMode == 20012 || pickerMode == 20011) setupRoomToolbar();
        // Room or picker setup runs first, and map mode then adds the map, so a launch carrying
        // both sets of extras gets both.
        if (mapMode == 2002) {
            // 初始化地图视图
            initMapView(savedInstanceState);
            setupMapControls();
        }
    }

    public void searchPoi() {
        // Each call installs a callback that forwards tips and result codes to onSearchResult; it
        // runs on every text change that requests tips.
        mapManager.setTipsCallback(((list, code) -> {
            onSearchResult(list, code);
        }));
    }

    /**
     * 处理选项面板点击事件
     * 根据不同的面板类型执行相应的操作
     *
     * @param v 被点击的视图
     */
    @SuppressLint("NonConstantResourceId")//<-This Annotation Make Warning Disappear
    @Override
    public void onClick(View v) {
        // Each tap flips that panel's open flag and, through ViewStateHelper, swaps its icon
        // between the open and closed drawables. Opening also sets a shared ViewStateHelper flag.
        int id = v.getId();
        if (id == R.id.panelColor) {
            colorPanelOpen = !colorPanelOpen;
            if (colorPanelOpen) {
                ViewStateHelper.setSelected(true);
                ViewStateHelper.applyItemState(this, colorProgressBar,
                        colorIcon, R.drawable.panel_color_open, colorLabel, true);
            } else {
                ViewStateHelper.applyItemState(this, colorProgressBar,
                        colorIcon, R.drawable.panel_color_closed, colorLabel, false);
            }
        } else if (id == R.id.panelSize) {
            sizePanelOpen = !sizePanelOpen;
            if (sizePanelOpen) {
                ViewStateHelper.setActive(true);
                ViewStateHelper.applyItemState(this, sizeCard,
                        sizeIcon, R.drawable.panel_size_open, sizeLabel, true);
            } else {
                ViewStateHelper.applyItemState(this, sizeCard,
                        sizeIcon, R.drawable.panel_size_closed, sizeLabel, false);
            }
        } else if (id == R.id.panelOpacity) {
            // 展开时隐藏地图或户型图，收起时再显示
            opacityPanelOpen = !opacityPanelOpen;
            if (opacityPanelOpen) {
                ViewStateHelper.setChecked(true);
                ViewStateHelper.applyItemState(this, opacityCard,
                        opacityIcon, R.drawable.panel_opacity_open, opacityLabel, true);
                // In map mode the map widgets are hidden while the opacity panel is open and shown
                // again when it closes; in room or picker mode both images are. backButton and
                // searchLayout are found only in initMapView.
                if (mapMode == 2002) {
                    textureMap.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    searchEdit.setVisibility(View.GONE);
                }
                if (pickerMode == 20011 || roomMode == 20012) {
                    gestureImage.setVisibility(View.GONE);
                    matrixImage.setVisibility(View.GONE);
                }
            } else {
                ViewStateHelper.applyItemState(this, opacityCard,
                        opacityIcon, R.drawable.panel_opacity_closed, opacityLabel, false);
                if (mapMode == 2002) {
                    textureMap.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchEdit.setVisibility(View.VISIBLE);
                }
                if (pickerMode == 20011 || roomMode == 20012) {
                    gestureImage.setVisibility(View.VISIBLE);
                    matrixImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 创建Activity时的初始化操作
     * 设置视图内容，初始化各个组件和监听器
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must come before setContentView, for the fullscreen flag, and before
        // initViews, for the mode branches. initViewModels needs the views, and setupListeners
        // needs mapManager and imageUris from initViews.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_room_type);
        //初始化位于底部面板的各个控件
        initViews(savedInstanceState);
        //初始化 视图模型
        initViewModels();
        //设置监听器
        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map view can restore its state in initMapView when the activity is
        // recreated.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }
}
