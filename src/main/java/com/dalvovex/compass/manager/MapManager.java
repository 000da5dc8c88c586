/*
 * Wraps an AMap MapView: it sets up the map and its UI, runs the location client, draws a heading
 * arrow at the user's fix, lets long presses chain point markers joined by a line or trace, draws
 * route search results as polylines, and runs POI and input-tip searches. The constructor records
 * privacy consent and then calls initMap, which starts location only when fine-location permission
 * is already held. Fixes update latitude and longitude, and the orientation sensor updates
 * lastHeading. clearMap reads both to restore the arrow after any overlay wipe. The annotated
 * lifecycle methods forward pause, resume and destroy to the MapView, the sensor and the location
 * client.
 */
package com.dalvovex.compass.manager;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.amap.api.trace.TraceOverlay;
import com.dalvovex.compass.R;
import com.dalvovex.compass.util.CityLocations;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.map.PoiMarkerOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the map's LocationSource and as the listener for long presses, my-location
 * changes, the location client, POI search, input tips and the orientation sensor. Its annotated
 * methods run only once it is added as an observer of a Lifecycle.
 */
public class MapManager implements LifecycleObserver, RouteSearch.OnRouteSearchListener, AMap.OnMapLongClickListener,
        LocationSource, AMapLocationListener, AMap.OnMapTouchListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, View.OnClickListener, SensorEventListener, AMap.OnMyLocationChangeListener {
    private static final String TAG = "MapManager";

    /**
     * Receives bearing and zoom on each camera change; it stays null until setCameraCallback is
     * called.
     */
    private CameraCallback cameraCallback;
    private TipsCallback tipsCallback;
    /**
     * Holds the single trace overlay, so drawTrace can remove the previous segment before drawing
     * the next.
     */
    private TraceOverlay traceOverlay;
    private MapView mapView = null;
    private AMap aMap = null;


    protected AMapLocationClientOption locationOption = null;
    protected AMapLocationClient locationClient = null;
    /**
     * Last camera bearing and zoom from the camera listener; both are 0 before the first camera
     * change, and those zeros are what an early setCameraCallback reports.
     */
    private float zoom, bearing;
    private OnLocationChangedListener locationListener;

    protected MyLocationStyle locationStyle = null;
    /**
     * myLocationMarker is the heading arrow at the fix; startMarker, endMarker and lastMarker
     * track the long-press point chain that addPointMarker maintains.
     */
    private Marker myLocationMarker, startMarker, endMarker, lastMarker;
    private Polyline routeLine;
    private UiSettings uiSettings = null;
    /**
     * addMarkerEnabled gates both sensor registration in onMapResume and creation of the arrow on
     * the first fix; longClickEnabled gates long-press point markers.
     */
    private boolean addMarkerEnabled, longClickEnabled;
    private boolean permissionGranted;
    /**
     * Number of chain points currently placed, moving between 0, 1 and 2; clearMap resets it to 0.
     */
    private int markerState;//marker状态位
    /**
     * Last successful fix; it stays 0,0 until one arrives, and activate and clearMap use whatever
     * is stored.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Set by configureLocation; onLocationChanged ignores every result until it is true.
     */
    protected boolean locationStarted = false;
    /**
     * False until the first good fix moves the camera; stopLocation clears it so the next fix
     * recenters again.
     */
    protected boolean mFirstFix = false;
    /**
     * Latest input tips, replayed with tipsResultCode to any TipsCallback set later.
     */
    private List<Tip> tips = new ArrayList<>();

    private ProgressDialog progressDialog = null;// 搜索时进度条
    // POI搜索
    private PoiSearch.Query poiQuery;
    /**
     * searchPoi always resets pageNum to 1; tipsResultCode is the last rCode from input tips, 0
     * before any reply.
     */
    private int pageNum = 1, tipsResultCode = 0;

    private Sensor sensor = null;
    private SensorManager sensorManager = null;
    /**
     * lastSensorTime throttles heading updates; lastHeading also lets clearMap rotate a re-created
     * arrow.
     */
    private long lastSensorTime;
    private float lastHeading;
    /**
     * 9991 joins chain points with a dotted line and 9992 with a trace overlay; any other value
     * still places markers but draws no connection.
     */
    private int markerMode = 9991;
    private final Context context;


    /**
     * The callback is invoked at once with the stored bearing and zoom, so it must be non-null.
     * The camera listener calls this method again on every change to deliver fresh values.
     */
    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
        cameraCallback.onCameraChanged(bearing, zoom);
    }

    public interface TipsCallback {
        void onTipsUpdated(List<Tip> tips, int resultCode);
    }

    /**
     * Replays the stored tips and code at once, so the tips argument must be non-null;
     * onGetInputtips delivers each new reply through this same method.
     */
    public void setTipsCallback(TipsCallback tipsCallback) {
        this.tipsCallback = tipsCallback;
        tipsCallback.onTipsUpdated(tips, tipsResultCode);
    }

    /**
     * Read only when a second chain point is placed, so a change affects the next connection
     * drawn, not the current one.
     */
    public void setMarkerMode(int markerMode) {
        this.markerMode = markerMode;
    }


    //配置地图初始设置
    public MapManager(Context context, MapView mapView) {
        Log.d(TAG, "MapManager2333: ");
        this.mapView = mapView;
        this.context = context;
        // Privacy consent is recorded with both the map and services SDKs before initMap creates
        // the map state and the location client.
        updatePrivacy(context, true, true);
        initMap(context, this.mapView);
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // The dialog is built once and reused; each search resets its style and message. It is not
        // cancelable, so it stays up until onPoiSearched dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n");
        progressDialog.show();
    }

    /**
     * 显示建议城市
     */
    private void showSuggestionCities(List<SuggestionCity> cities) {
        // Builds one text line per suggested city, holding its name, city code and ad code.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
    }


    /**
     * 开始定位
     */
    private void startLocation() {
        // With a client, location starts and activate animates the camera to the stored
        // coordinates; without one, only the log line runs.
        if (locationClient != null) {
            // 开始定位
            locationClient.startLocation();
            activate(locationListener);
        }
        Log.i("MY", "startLocation");
    }


    /**
     * 停止定位
     */
    public void stopLocation() {
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
        }
        // deactivate also destroys and nulls locationClient, so after a stop a new client must
        // come from getLocationClient before location can run again. Clearing mFirstFix makes the
        // next fix recenter the camera.
        deactivate();
        mFirstFix = false;
    }

    /**
     * 暂停定位: stops the updates but, unlike stopLocation, keeps the client, its listener and
     * mFirstFix, so the same client can be started again without recentring the camera.
     */
    public void pauseLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public static void updatePrivacy(Context context, boolean isContains, boolean isAgree) {
        //隐私权政策接口
        MapsInitializer.updatePrivacyShow(context, isContains, isAgree);
        MapsInitializer.updatePrivacyAgree(context, isAgree);
        ServiceSettings.updatePrivacyShow(context, isContains, isAgree);
        ServiceSettings.updatePrivacyAgree(context, isAgree);
    }


    //地图绘制我的位置
    private void addMyLocationMarker(Context mContext, com.amap.api.maps.AMap aMap, com.amap.api.maps.model.LatLng latLng) {
        // The options are built first, but the early return below keeps at most one arrow on the
        // map.
        com.amap.api.maps.model.MarkerOptions options = new com.amap.api.maps.model.MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.direction)
        ));
        options.anchor(0.5f, 0.5f);
        options.position(latLng);
        if (myLocationMarker != null) {
            return;
        }
        myLocationMarker = aMap.addMarker(options);
        // A flat marker lies on the map surface, so its rotation tracks the heading against the
        // map.
        myLocationMarker.setFlat(true);
        myLocationMarker.setTitle("mylocation");
    }

    /**
     * aMap.clear removes every overlay, this class's markers included: the location marker is put
     * back at the last fix with its heading, and the point chain starts again.
     */
    private void clearMap() {
        aMap.clear();
        markerState = 0;
        if (myLocationMarker != null) {
            myLocationMarker = null;
            addMyLocationMarker(context, aMap, new LatLng(latitude, longitude));
            // Rotation is 360 minus the heading, the same conversion onSensorChanged uses; a
            // heading of 90 gives 270.
            myLocationMarker.setRotateAngle(360 - lastHeading);
        }
    }

    /**
     * Keeps at most two long-press points on the map. The first press becomes startMarker. The
     * second becomes endMarker and gets connected to lastMarker. Each later press removes the
     * older point and shifts the pair forward.
     */
    private void addPointMarker(Context mContext, com.amap.api.maps.AMap aMap, com.amap.api.maps.model.LatLng latLng) {
        com.amap.api.maps.model.MarkerOptions options = new com.amap.api.maps.model.MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.point_end)
        ));
        options.anchor(0.5f, 0.5f);
        options.position(latLng);
        // First point: markerState goes 0→1, and lastMarker is set so that drawLine and drawTrace
        // start from it.
        if (markerState == 0) {
            startMarker = aMap.addMarker(options);
            markerState++;
            lastMarker = startMarker;
        } else if (markerState == 1) {
            // Second point: the connection runs from lastMarker to this new endMarker, and
            // markerState becomes 2.
            endMarker = aMap.addMarker(options);
            if (markerMode == 9991) {
                drawLine();
            }
            if (markerMode == 9992) {
                drawTrace();
            }
            markerState++;
        } else if (markerState > 1) {
            // Third press, traced: the start point is removed, state drops 2→1, and lastMarker
            // becomes the old end. The recursive call then takes the state-1 branch, so the new
            // press becomes endMarker and is joined to the previous end, leaving state at 2.
            lastMarker.remove();
            markerState--;
            lastMarker = endMarker;
            addPointMarker(mContext, aMap, latLng);
        } else {
            Log.d(TAG, "addMarker: " + myLocationMarker);
            startMarker.setTitle("mylocation");
            Log.d(TAG, "id: ");
            markerState++;
        }

    }


    //权限申请
    private boolean checkLocationPermission(Context context) {
        // Only fine location is checked. The result decides in initMap whether any location setup
        // happens; a missing grant shows a toast.
        int hasFinePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasFinePermission != PackageManager.PERMISSION_GRANTED) {
            Log.i("MY", "没有权限");
            ToastUtils.showSuccess("亲，记得开启定位权限哦!");
            return false;
        }
        return true;
    }

    /**
     * The result is only logged here; initMap does not act on it.
     */
    private boolean checkStoragePermission(Context context) {
        int hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            Log.i("MY", "没有存储权限");
            return false;
        }
        return true;
    }

    //生命周期
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onMapCreate() {
        Log.d(TAG, "onMapCreate: ");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onMapDestroy() {
        Log.d(TAG, "onMapDestroy: ");
        if (null != mapView) {
            mapView.onDestroy();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
        }
        releaseLocationClient();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onMapPause() {
        Log.d(TAG, "onMapPause: ");
        if (null != mapView) {
            mapView.onPause();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            Log.d(TAG, "onMapPause: " + addMarkerEnabled);
        }
        pauseLocation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onMapResume() {
        Log.d(TAG, "onMapResume1: " + addMarkerEnabled);
        if (null != mapView) {
            mapView.onResume();
        }
        // The sensor is registered only when addMarkerEnabled is already true at resume, so
        // setAddMarkerEnabled has to run before the lifecycle reaches ON_RESUME.
        if (sensorManager == null) {
            if (addMarkerEnabled) {
                Log.d(TAG, "onMapResume: " + context);
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // Location paused in onMapPause runs again with the same client.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * 销毁定位
     *
     */

    private void releaseLocationClient() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //传感器
    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.d(TAG, "onSensorChanged: ");
        long currentTime = System.currentTimeMillis();
        // Samples arriving under 100 ms after the last applied update are dropped. lastSensorTime
        // changes only when a heading is applied, so dropped samples do not extend the window.
        if (currentTime - lastSensorTime < 100) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }

        // Azimuth plus display rotation, folded into the range -180 to 180. Azimuth 350 at
        // rotation 90 gives 440 % 360 = 80; azimuth 270 at rotation 0 gives 270, folded to -90.
        // Java's % keeps the sign, so 30 + (-90) stays -60.
        float heading = (event.values[0] + getDisplayRotation(context)) % 360;
        if (heading > 180) {
            heading -= 360;
        } else if (heading < -180) {
            heading += 360;
        }

        // Changes under 3 degrees are ignored to avoid jitter. Because headings are folded, 179
        // versus -179 counts as 358 and is applied.
        if (Math.abs(lastHeading - heading) < 3) {
            return;
        }

        // A NaN heading fails the comparison above, since Math.abs(NaN) < 3 is false, so it
        // reaches here and is replaced by 0.
        if (Float.isNaN(heading)) {
            heading = 0;
        }

        lastHeading = heading;
        if (myLocationMarker != null) {
            myLocationMarker.setRotateAngle(360 - lastHeading);
        }
        lastSensorTime = System.currentTimeMillis();

    }

    /**
     * Maps the display's Surface rotation to degrees added to the azimuth. ROTATION_270 returns
     * -90, which is equal modulo 360; ROTATION_0 and anything else return 0.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }

    private void setupCameraListener() {
        // Each camera change stores bearing and zoom and re-delivers them through
        // setCameraCallback; the finish callback does nothing.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition camera) {
                Log.d(TAG, "onCameraChange: " + camera.toString());
                bearing = camera.bearing;
                zoom = camera.zoom;
                setCameraCallback(cameraCallback);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition camera) {
            }
        });
    }

    //定位配置
    private void configureLocation() {
        // 启动定位
        locationStarted = true;
        locationOption.setInterval(1000);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        startLocation();
    }

    /**
     * Takes effect for the sensor at the next resume and for the arrow only at the first fix.
     */
    public void setAddMarkerEnabled(boolean addMarkerEnabled) {
        this.addMarkerEnabled = addMarkerEnabled;
        Log.d(TAG, "isAddMarker: " + this.addMarkerEnabled);
    }

    //地图控制器
    public void zoomIn() {
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    public void zoomOut() {
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    /**
     * Draws one dotted segment of width 20 from lastMarker to endMarker, removing the previous
     * segment first so only the latest connection shows. With two points, lastMarker is
     * startMarker.
     */
    public void drawLine() {
        if (aMap == null || startMarker == null || endMarker == null) {
            return;
        }
        if (routeLine != null) {
            Log.d(TAG, "canvasLocus: 移除");
            routeLine.remove();
        }
        int color = ContextCompat.getColor(context, R.color.skyblue);
        PolylineOptions polylineOptions = new PolylineOptions().add(lastMarker.getPosition(), endMarker.getPosition()).width(20).color(color).setDottedLine(true).setDottedLineType(1);
        routeLine = aMap.addPolyline(polylineOptions);
    }

    /**
     * If an overlay already exists, it is removed and nulled, and the recursive call creates a
     * fresh one. The recursion is always one level deep.
     */
    public void drawTrace() {
        if (aMap == null || startMarker == null || endMarker == null) {
            return;
        }
        List<LatLng> mapList = new ArrayList<>();
        mapList.add(lastMarker.getPosition());
        mapList.add(endMarker.getPosition());
        if (traceOverlay == null) {
            traceOverlay = new TraceOverlay(aMap, mapList);
        } else {
            traceOverlay.remove();
            traceOverlay = null;
            drawTrace();
        }

    }

    /**
     * Created lazily; if the constructor throws, the stack trace is printed and null is returned.
     */
    public AMapLocationClientOption getLocationOption() {
        if (locationOption == null) {
            try {
                locationOption = new AMapLocationClientOption();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return locationOption;
    }

    /**
     * Created lazily with the given context. On failure it returns null, and initMap then
     * dereferences it in configureLocation.
     */
    public AMapLocationClient getLocationClient(Context mContext) {
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return locationClient;
    }

    /**
     * Each block is guarded by a null check, so repeated calls do not rebuild the map, UI settings
     * or location style. The location setup order is option, client, location source, configure
     * (which starts updates), then the listener, then the camera listener. All of that runs only
     * with permission.
     */
    public void initMap(Context mContext, MapView mapView) {
        if (mapView != null && aMap == null) {
            aMap = mapView.getMap();
            aMap.setMyLocationEnabled(true);
            // 地图初始化逻辑
            aMap.setMapType(3);
            aMap.setMapType(1);
            // 显示室内地图
            aMap.showIndoorMap(true);
            // 显示文字
            aMap.showMapText(true);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnMyLocationChangeListener(this);
        }
        if (uiSettings == null && aMap != null) {
            uiSettings = aMap.getUiSettings();
            // 关闭指南针
            uiSettings.setCompassEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
        }
        if (locationStyle == null && aMap != null) {
            locationStyle = new MyLocationStyle();
            locationStyle.myLocationType(4);
            locationStyle.showMyLocation(true);
            aMap.setMyLocationStyle(locationStyle);
            //开启我的位置
            aMap.setMyLocationEnabled(true);
        }
        Log.d(TAG, "createMap: " + mapView + aMap + uiSettings);
        permissionGranted = checkLocationPermission(mContext);
        checkStoragePermission(mContext);
        if (permissionGranted) {
            getLocationOption();
            getLocationClient(mContext);
            aMap.setLocationSource(this);
            // configureLocation starts the client before the listener is attached on the next
            // line.
            configureLocation();
            locationClient.setLocationListener(this);
            setupCameraListener();
        } else {
            ToastUtils.showSuccess("亲，实时定位需要您的定位权限哦！");
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(latitude, longitude);
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
        Log.d(TAG, "activate: " + aMap);
    }


    @Override
    public void deactivate() {
        Log.d(TAG, "deactivate: ");
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    /**
     * Only code 1000 is handled. Only the first path is drawn (none when no route was found), and
     * each step adds its walking part and its bus lines as separate polylines.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            ToastUtils.showShort("公交路线");
            Log.e("CF", "onBusRouteSearched: " + errorCode);
            // clearMap removes every overlay and puts the location marker back.
            clearMap();// 清理地图上的所有覆盖物
            List<BusPath> paths = busRouteResult.getPaths();
            if (paths.isEmpty()) {
                return;
            }
            BusPath busPath = paths.get(0);
            List<BusStep> busSteps = busPath.getSteps();//路线步骤
            for (BusStep busStep : busSteps) {
                // Each step's walk points, across all its WalkSteps, form one polyline.
                WalkPath walkPath = busStep.getWalk();//步行
                if (walkPath != null) {
                    List<WalkStep> steps = walkPath.getSteps();
                    List<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>();
                    for (WalkStep step : steps) {
                        List<LatLonPoint> polyline = step.getPolyline();
                        for (LatLonPoint point : polyline) {
                            com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude());
                            latLngs.add(latLng);
                        }
                    }
                    int color = ContextCompat.getColor(context, R.color.orange);
                    aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(40).transparency(0.6f).color(color));
                }
                List<RouteBusLineItem> lineItems = busStep.getBusLines();//公交路线
                // Every bus line of a step is appended into one list, so a step with several lines
                // yields a single polyline.
                List<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>();
                for (RouteBusLineItem lineItem : lineItems) {
                    List<LatLonPoint> polyline = lineItem.getPolyline();
                    for (LatLonPoint point : polyline) {
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude());
                        latLngs.add(latLng);
                    }
                }
                int color = ContextCompat.getColor(context, R.color.orange);
                aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(40).transparency(0.6f).color(color));
            }
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            ToastUtils.showShort("驾车路线");
            // Points from every returned path are concatenated into one list, so several paths
            // come out as one continuous polyline.
            List<DrivePath> paths = driveRouteResult.getPaths();
            List<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>();
            for (DrivePath drivePath : paths) {
                List<DriveStep> driveSteps = drivePath.getSteps();//每条路线的分段集合
                for (DriveStep step : driveSteps) {
                    List<LatLonPoint> polyline = step.getPolyline();
                    for (LatLonPoint point : polyline) {
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude());
                        latLngs.add(latLng);
                    }
                }
            }
            // The overlays are cleared only after the points are collected, then the one polyline
            // is added.
            clearMap();// 清理地图上的所有覆盖物
            int color = ContextCompat.getColor(context, R.color.orange);
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(40).transparency(0.6f).color(color));
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        Log.d(TAG, "onGetInputtips: " + rCode);
        // The reply is stored before it is forwarded, so a callback set later still sees it.
        tipsResultCode = rCode;
        this.tips = tips;
        setTipsCallback(tipsCallback);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d(TAG, "onLocationChanged: " + addMarkerEnabled);
        //得到gps信息，判断gps是否获取成功
        boolean gps = DeviceUtils.isGpsEnabled(context);
        Log.d(TAG, "gps是否获取成功: " + gps);
        //得到反馈位置参数信息
        Log.d(TAG, "定位参数 ---" + new StringBuilder().append("定位类型:" + amapLocation.getLocationType() + "    ")
                .append("定位纬度:" + amapLocation.getLatitude() + "    ")
                .append("定位错误码:" + amapLocation.getErrorCode() + "     ")
                .append("定位城市:" + amapLocation.getCityCode() + "     ")
                .append("地址:" + amapLocation.getAddress() + "    ")
                .append("国家信息:" + amapLocation.getCountry() + "    ")
                .append("省信息:" + amapLocation.getProvince() + "    ")
                .append("城市信息:" + amapLocation.getCity() + "    ")
                .append("城区信息:" + amapLocation.getDistrict() + "    ")
                .append("街道信息:" + amapLocation.getStreet() + "    ")
                .append("城市编码:" + amapLocation.getProvince() + "    ")
                .append("地区编码:" + amapLocation.getAdCode() + "    "));
        // Results are used only after configureLocation has run and only when the error code is 0.
        // The first fix moves the camera to zoom 16 with no tilt or bearing; later fixes only move
        // the arrow.
        if (locationStarted && amapLocation.getErrorCode() == 0) {
            // 解析定位结果
            latitude = amapLocation.getLatitude();
            longitude = amapLocation.getLongitude();
            com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(latitude, longitude);
            Log.d(TAG, "定位成功: " + latLng);
            if (!mFirstFix) {
                Log.d(TAG, "onLocationChanged: 定位线程：" + Thread.currentThread().getId());
                aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));
                mFirstFix = true;
                Log.d(TAG, "onLocationChanged:333 " + mFirstFix);
                // The arrow is created only on the first fix, and only if addMarkerEnabled is
                // already true then. Later fixes move an existing arrow but never create one.
                synchronized (this) {
                    if (addMarkerEnabled && myLocationMarker == null) {
                        addMyLocationMarker(context, aMap, latLng);
                        aMap.setMyLocationEnabled(true);
                        Log.d(TAG, "mFirstFix: " + myLocationMarker);
                    } else {
                        Log.e("mFirstFix", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                    }
                }
            } else if (myLocationMarker != null) {
                myLocationMarker.setPosition(latLng);
            }
        }
    }

    @Override
    public void onMapLongClick(com.amap.api.maps.model.LatLng latLng) {
        // Long presses add chain points only after setLongClickEnabled(true).
        if (longClickEnabled) {
            addPointMarker(context, aMap, latLng);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        Log.d(TAG, "onMyLocationChange: ddd");
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
        Log.d(TAG, "onPoiItemSearched: ");
    }

    @Override
    public void onPoiSearched(PoiResult searchResult, int resultCode) {
        Log.d(TAG, "onPoiSearched: 0");
        dismissProgressDialog();// 隐藏对话框
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            Log.d(TAG, "onPoiSearched: 1");
            if (searchResult != null && searchResult.getQuery() != null) {// 搜索poi的结果
                if (searchResult.getQuery().equals(poiQuery)) {// 是否是同一条
                    List<PoiItem> poiItems = searchResult.getPois();// 取得poiitem数据
                    List<SuggestionCity> suggestionCities = searchResult.getSearchSuggestionCitys();// 建议城市
                    if (poiItems != null && poiItems.size() > 0) {
                        clearMap();// 清理之前的图标
                        // The overlay is new, so removeMarkers runs before anything was added;
                        // addMarkers then places the POIs and zoomToFit frames them.
                        PoiMarkerOverlay poiOverlay = new PoiMarkerOverlay(aMap, poiItems);
                        poiOverlay.removeMarkers();
                        poiOverlay.addMarkers();
                        poiOverlay.zoomToFit();
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestionCities(suggestionCities);
                    }
                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            ToastUtils.showShort("骑行路线");
            List<RidePath> paths = rideRouteResult.getPaths();
            List<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>();
            for (RidePath path : paths) {
                List<RideStep> rideSteps = path.getSteps();
                for (RideStep rideStep : rideSteps) {
                    List<LatLonPoint> polyline = rideStep.getPolyline();
                    for (LatLonPoint point : polyline) {
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude());
                        latLngs.add(latLng);
                    }
                }
            }
            clearMap();// 清理地图上的所有覆盖物
            int color = ContextCompat.getColor(context, R.color.orange);
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(40).transparency(0.6f).color(color));
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            ToastUtils.showShort("步行路线");
            List<WalkPath> paths = walkRouteResult.getPaths();
            List<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>();
            for (WalkPath path : paths) {
                List<WalkStep> walkSteps = path.getSteps();
                for (WalkStep walkStep : walkSteps) {
                    List<LatLonPoint> polyline = walkStep.getPolyline();
                    for (LatLonPoint point : polyline) {
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude());
                        latLngs.add(latLng);
                    }
                }
            }
            clearMap();// 清理地图上的所有覆盖物
            int color = ContextCompat.getColor(context, R.color.orange);
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(40).transparency(0.6f).color(color));
        }
    }

    /**
     * Each call starts a fresh search at page 1, with up to 10 items, an empty type and
     * CityLocations.defaultCity as the area. It replaces poiQuery, so only this search's reply is
     * drawn.
     */
    public void searchPoi(String keyword) {
        showProgressDialog();
        this.pageNum = 1;
        poiQuery = new PoiSearch.Query(keyword, "", CityLocations.defaultCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查第一页
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(context, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "doSearchQuery: 地图搜索：" + poiSearch);
    }


    public void requestInputTips(Context mContext, String keyword) {
        // The empty second argument leaves the city unset; the application context is passed to
        // Inputtips.
        InputtipsQuery inputTipsQuery = new InputtipsQuery(keyword, "");
        Inputtips inputTips = new Inputtips(mContext.getApplicationContext(), inputTipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
        Log.d(TAG, "实时文本: " + keyword);
    }

    /**
     * Codes 201 to 205 switch zoom, scroll, rotate, tilt or all gestures. Any other code only
     * prints a stack trace and changes nothing, and nothing happens before uiSettings exists.
     */
    public void setGestureEnabled(int code, boolean isGestureEnable) {
        if (uiSettings != null) {
            switch (code) {
                case 201:
                    uiSettings.setZoomGesturesEnabled(isGestureEnable);
                    break;
                case 202:
                    uiSettings.setScrollGesturesEnabled(isGestureEnable);
                    break;
                case 203:
                    uiSettings.setRotateGesturesEnabled(isGestureEnable);
                    break;
                case 204:
                    uiSettings.setTiltGesturesEnabled(isGestureEnable);
                    break;
                case 205:
                    uiSettings.setAllGesturesEnabled(isGestureEnable);
                    break;
                default:
                    try {
                        throw new Exception("手势码错误");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Positions 1 to 3 map to SDK values 0 to 2; any other value falls back to the same value as
     * 2.
     */
    public void setLogoPosition(int position) {
        if (uiSettings != null) {
            switch (position) {
                case 1:
                    uiSettings.setLogoPosition(0);
                    break;
                case 2:
                    uiSettings.setLogoPosition(1);
                    break;
                case 3:
                    uiSettings.setLogoPosition(2);
                    break;
                default:
                    uiSettings.setLogoPosition(1);
            }
        }
    }

    public void setLongClickEnabled(boolean enable) {
        longClickEnabled = enable;
    }

    public void setMapType(boolean isNormal) {
        // Requires aMap, which exists only after initMap received a non-null MapView.
        aMap.setMapType(isNormal ? 1 : 2);
    }

    /**
     * Receives the camera's bearing and zoom, first when registered and then on each camera
     * change.
     */
    public interface CameraCallback {
        void onCameraChanged(float bearing, float zoom);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
