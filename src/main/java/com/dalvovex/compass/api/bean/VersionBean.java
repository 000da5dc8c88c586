/*
 * Holds the server's version check answer; the fields have no setters and are filled by JSON
 * deserialization, so a missing key leaves need and compel false and v_content null.
 */
package com.dalvovex.compass.api.bean;

/**
 * Answer of comparison_v.php: {"data":{"need":…,"compel":…,"v_content":…}}.
 */
public class VersionBean {

  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public static class DataBean {
    /**
     * True when the server has a newer version than the one sent.
     */
    private boolean need;
    /**
     * True when the update is forced.
     */
    private boolean compel;
    private String v_content;

    public boolean getNeed() {
      return need;
    }

    public boolean getCompel() {
      return compel;
    }

    public String getV_content() {
      return v_content;
    }
  }
}
