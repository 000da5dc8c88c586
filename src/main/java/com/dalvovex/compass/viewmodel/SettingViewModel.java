/*
 * Publishes the shared DeviceConfig singleton through one LiveData from a lazily created
 * process-wide instance. Every update method writes its fields onto that single object, stores the
 * type argument as the mode and emits with setValue, so calls must come from the main thread.
 * Observers read the mode to tell which fields changed. Some methods act only for one type code
 * and otherwise do nothing.
 */
package com.dalvovex.compass.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvovex.compass.model.DeviceConfig;

public class SettingViewModel extends ViewModel {
    private static String TAG = "SettingViewModel";
    /**
     * 私有化单例对象
     */
    private static SettingViewModel instance;

    /**
     * 唯一获取入口
     * @return 单例
     */
    public static SettingViewModel getInstance() {
        if (instance == null) {
            instance = new SettingViewModel();
        }
        return instance;
    }

    private MutableLiveData<DeviceConfig> settingData = new MutableLiveData<>();

    public MutableLiveData<DeviceConfig> getSettingData() {
        return settingData;
    }

    public void updateBackground(int colorRes,int type) {
        DeviceConfig instance = DeviceConfig.getInstance();
        instance.setBgColor(colorRes);
        instance.setMode(type);
        getSettingData().setValue(instance);
        Log.d(TAG, "onBackgroundChange: ");
    }

    public void updateResult(int imageRes,int type) {
        DeviceConfig instance = DeviceConfig.getInstance();
        // Any type other than 1001 leaves the config untouched and emits nothing; updateRecvState
        // and updateUserInfo follow the same rule for 502 and 10001.
        if(type ==1001) {
            instance.setMode(type);
            instance.setCompassImage(imageRes);
            getSettingData().setValue(instance);
        }
    }

    public void updateRecvState(boolean sensorOn,int type) {
        DeviceConfig instance = DeviceConfig.getInstance();
        if(type ==502) {
            Log.d(TAG, "run111: 收到数据："+sensorOn);
            instance.setSensorOn(sensorOn);
            instance.setMode(type);
            getSettingData().setValue(instance);
        }
    }

    public void updateUserInfo(String address,String name,int type) {
        DeviceConfig instance = DeviceConfig.getInstance();
        if(type ==10001) {
            instance.setDeviceAddress(address);
            instance.setDeviceName(name);
            instance.setMode(type);
            getSettingData().setValue(instance);
        }
    }

    public void updateSwitchState(boolean isChecked,int type) {
        DeviceConfig instance = DeviceConfig.getInstance();
        // Here the type only picks the flag: 40011 sets auto mode and 40012 sets visibility. Any
        // other code changes neither flag but is still stored as the mode and emitted.
        if(type ==40011) {
            instance.setAutoMode(isChecked);
        }
        if(type ==40012) {
            instance.setVisibilityOn(isChecked);
        }
        instance.setMode(type);
        getSettingData().setValue(instance);
        Log.d(TAG, "状态改变: ");
    }
}
