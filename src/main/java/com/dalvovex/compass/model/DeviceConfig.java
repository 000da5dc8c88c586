package com.dalvovex.compass.model;

/**
 * Shared settings holder kept only in memory; each field starts at the Java default (false, 0 or
 * null) until its setter runs.
 */
public class DeviceConfig {
  private static  DeviceConfig instance;

  private boolean calibrated;
  private boolean vibrate;
  private boolean enabled;

  private int mode;
  private int sensitivity;
  private int level;

  private String deviceName;
  private String deviceAddress;

  /**
   * Created on first call; later calls return the same instance, so a value set anywhere is seen
   * by every reader.
   */
  public static DeviceConfig getInstance() {
    if (instance==null){
      instance = new DeviceConfig();
    }
    return instance;
  }

  public int getMode() {
    return mode;
  }

  public int getSensitivity() {
    return sensitivity;
  }

  public int getLevel() {
    return level;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceAddress() {
    return deviceAddress;
  }

  public boolean isVibrate() {
    return vibrate;
  }

  public boolean isCalibrated() {
    return calibrated;
  }
  public boolean isEnabled() {
    return enabled;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setSensitivity(int sensitivity) {
    this.sensitivity = sensitivity;
  }

  public void setVibrate(boolean vibrate) {
    this.vibrate = vibrate;
  }

  public void setCalibrated(boolean calibrated) {
    this.calibrated = calibrated;
  }
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
public  void setLevel(int level){
    this.level = level;
}

public void setDeviceName(String name){
    this.deviceName = name;
}
public void setDeviceAddress(String address){
    this.deviceAddress = address;
}
}
