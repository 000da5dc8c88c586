/*
 * Plain data holder for the WeChat user info answer, filled by JSON deserialization; toString
 * prints all three fields, with quotes around each value.
 */
package com.dalvovex.compass.api.bean;

/**
 * Answer of WeChat's sns/userinfo.
 */
public class WXLoginBean {

  private String openid;
  private String nickname;
  private String headimgurl;

  public String getOpenid() {
    return openid;
  }

  public String getNickname() {
    return nickname;
  }

  public String getHeadimgurl() {
    return headimgurl;
  }

  @Override
  public String toString() {
    return "WXLoginBean{" +
        "openid='" + openid + '\'' +
        ", nickname='" + nickname + '\'' +
        ", headimgurl='" + headimgurl + '\'' +
        '}';
  }
}
