/*
 * Produces one stream of compass headings in degrees from whichever sensors the phone has and
 * forwards it to a single SensorListener. registerSensor and unregisterSensor take a type and act
 * only when it matches the one given to the constructor. The registered flag keeps repeated calls
 * from registering twice. setRotateEnabled can pause the headings without unregistering.
 */
package com.dalvovex.compass.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 罗盘方向传感器：把手机的方位角（0~360°）回调给监听者。
 * Uses the orientation sensor when the phone has one, otherwise the accelerometer together with
 * the magnetic field sensor. As a lifecycle observer it unregisters on pause and registers on
 * resume. Readings arrive on the main thread (no handler is given to the SensorManager).
 */
public class SensorHelper implements LifecycleObserver, SensorEventListener {

    public interface SensorListener {
        void onSensorRotate(float degrees);
    }

    private final SensorManager sensorManager;
    /**
     * The type this helper was made for; register and unregister calls for another type are
     * ignored.
     */
    private final int type;
    private boolean rotateEnabled;
    /**
     * True only after a successful registration; it stays false when the fallback sensors are
     * missing, so each later resume tries again.
     */
    private boolean registered;
    private SensorListener listener;

    /**
     * Latest accelerometer and magnetic field readings, kept between events because each event
     * carries only one of them.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity, hasGeomagnetic;

    public SensorHelper(Context context, int type, boolean rotateEnabled) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.type = type;
        this.rotateEnabled = rotateEnabled;
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    /**
     * 是否根据传感器旋转（关闭后不再回调）
     */
    public void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    public void registerSensor(int type) {
        if (type != this.type || registered) {
            return;
        }
        Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientation != null) {
            sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
        } else {
            // The flags are cleared so that no heading is produced until both sensors have
            // delivered a fresh reading after this registration.
            hasGravity = false;
            hasGeomagnetic = false;
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelerometer == null || magnetic == null) {
                return;
            }
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
        registered = true;
    }

    public void unregisterSensor(int type) {
        if (type != this.type || !registered) {
            return;
        }
        sensorManager.unregisterListener(this);
        registered = false;
    }

    /**
     * These annotated methods only run once the helper has been added as an observer to a
     * Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onSensorResume() {
        registerSensor(type);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onSensorPause() {
        unregisterSensor(type);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With rotation off, events are dropped here while the sensors stay registered.
        if (!rotateEnabled || listener == null) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                // The orientation sensor's first value is already the azimuth in degrees, so it is
                // passed on unchanged.
                listener.onSensorRotate(event.values[0]);
                return;
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, gravity, 0, 3);
                hasGravity = true;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                hasGeomagnetic = true;
                break;
            default:
                return;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings cannot give a rotation, for example in
        // free fall, and that event is then skipped; the inclination matrix is not needed, so null
        // is passed for it.
        if (hasGravity && hasGeomagnetic
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            float degrees = (float) Math.toDegrees(orientation[0]);
            // getOrientation gives the azimuth in radians from -π to π, so degrees run from -180
            // to 180. Adding 360 and taking the remainder maps them into 0 to 360: -90 becomes
            // 270, and 45 gives 405 % 360 = 45.
            listener.onSensorRotate((degrees + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
