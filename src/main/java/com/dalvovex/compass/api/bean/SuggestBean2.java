/*
 * Holds a suggestion submission of phone, content and device type. Getters and setters give plain
 * field access.
 */
package com.dalvovex.compass.api.bean;

public class SuggestBean2 {

  private int Phone;
  private String Content;
  /**
   * The field initializer runs for both constructors, so the two-argument constructor keeps 42
   * unless setDeviceType changes it.
   */
  private int DeviceType = 42;

  public SuggestBean2() {
  }

  public SuggestBean2(int phone, String content) {
    Phone = phone;
    Content = content;
  }

  public String getContent() {
    return Content;
  }

  public int getDeviceType() {
    return DeviceType;
  }

  public int getPhone() {
    return Phone;
  }

  public void setContent(String content) {
    Content = content;
  }

  public void setDeviceType(int deviceType) {
    DeviceType = deviceType;
  }

  public void setPhone(int phone) {
    Phone = phone;
  }

  @Override
  public String toString() {
    return "SuggestBean2{" +
        "Phone=" + Phone +
        ", Content='" + Content + '\'' +
        ", DeviceType=" + DeviceType +
        '}';
  }
}
