/*
 * Serializable Gson model of a shared web link: its URL, title, description and picture. The
 * no-arg constructor leaves every field null for deserialization; the four-argument one sets them
 * all, taking webUrl last.
 */
package com.belvilor.android.demo.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImShareInfo implements Serializable {
  private static final long serialVersionUID = -1227939717518142102L;
  /**
   * 扩展可自行添加
   */
  @Expose
  public String webUrl;

  @Expose
  public String title;

  @Expose
  public String desc;

  @Expose
  public String pic;

  public ImShareInfo() {

  }

  public ImShareInfo(String title, String desc, String pic, String webUrl) {
    this.title = title;
    this.desc = desc;
    this.pic = pic;
    this.webUrl = webUrl;
  }
}
