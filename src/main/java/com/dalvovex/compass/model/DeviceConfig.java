/*
 * Shared store of display and device settings: three on/off flags, three integer settings, and a
 * device name and address. Every caller of getInstance gets the same object, so a value set in one
 * place is seen everywhere else. The setters only overwrite fields and do no checking or
 * notifying.
 */
package com.dalvovex.compass.model;

public class DeviceConfig {
  /**
   * Created on the first getInstance call. Until a setter runs, the ints read 0, the booleans read
   * false and the strings read null.
   */
  private static  DeviceConfig instance;

  private boolean sensorOn;
  private boolean visibilityOn;
  private boolean autoMode;

  private int mode;
  private int compassImage;
  private int bgColor;

  private String deviceName;
  private String deviceAddress;

  public static DeviceConfig getInstance() {
    if (instance==null){
      instance = new DeviceConfig();
    }
    return instance;
  }

  public int getMode() {
    return mode;
  }

  public int getCompassImage() {
    return compassImage;
  }

  public int getBgColor() {
    return bgColor;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceAddress() {
    return deviceAddress;
  }

  public boolean isVisibilityOn() {
    return visibilityOn;
  }

  public boolean isSensorOn() {
    return sensorOn;
  }
  public boolean isAutoMode() {
    return autoMode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setCompassImage(int compassImage) {
    this.compassImage = compassImage;
  }

  public void setVisibilityOn(boolean visibilityOn) {
    this.visibilityOn = visibilityOn;
  }

  public void setSensorOn(boolean sensorOn) {
    this.sensorOn = sensorOn;
  }
  public void setAutoMode(boolean autoMode) {
    this.autoMode = autoMode;
  }
public  void setBgColor(int bgColor){
    this.bgColor = bgColor;
}

public void setDeviceName(String name){
    this.deviceName = name;
}
public void setDeviceAddress(String address){
    this.deviceAddress = address;
}
}
