package com.fenrorex.universal.entity.config;

import java.util.List;

/**
 * 同步设备信息：请求参数BODY实体类
 */
public class RequestCfgBody {

  /** 从何处开始 0：在线版本，1：打包安装版本（默认是0） */
  private int from = 0;
  /** 标识 */
  private String identification;
  /** 设备类型：1:Android, 2:IOS */
  private int deviceType;
  /**
   * 标识：预留字段，参数为
   *  0：不需要返回字段全局唯一表ts、va等值
   *  1：需要返回字段全局唯一表ts、va等值
   */
  private int onlyMark;
  /** 默认语言code */
  private String language;
  /** 当前APP的版本code */
  private String currentCode;
  /** 请求获取的列表 */
  private List<RequestCfgItem> requestList;

  /**
   * get from
   * @return  从何处开始
   */
  public int getFrom() {
    // Defaults to 0 unless set. Per the field comment, 0 means online and 1 means packaged
    // install.
    return from;
  }

  /**
   * set from
   * @param from 从何处开始
   */
  public void setFrom(int from) {
    // The value is not checked, so numbers other than 0 or 1 are stored unchanged.
    this.from = from;
  }

  /**
   * get identification
   * @return  标识
   */
  public String getIdentification() {
    return identification;
  }

  /**
   * set identification
   * @param identification 标识
   */
  public void setIdentification(String identification) {
    this.identification = identification;
  }

  /**
   * get device type
   * @return  设备类型
   */
  public int getDeviceType() {
    return deviceType;
  }

  /**
   * set device type
   * @param deviceType 设备类型
   */
  public void setDeviceType(int deviceType) {
    // The field comment lists 1 for Android and 2 for iOS, but any int is accepted here.
    this.deviceType = deviceType;
  }

  /**
   * get only mark
   * @return  标识
   */
  public int getOnlyMark() {
    return onlyMark;
  }

  /**
   * set only mark
   * @param onlyMark 标识
   */
  public void setOnlyMark(int onlyMark) {
    // Per the field comment, only 0 or 1 are meaningful; this setter does not enforce that.
    this.onlyMark = onlyMark;
  }

  /**
   * get app default language
   * @return  默认语言code
   */
  public String getLanguage() {
    return language;
  }

  /**
   * set app default language
   * @param language 默认语言code
   */
  public void setLanguage(String language) {
    this.language = language;
  }

  /**
   * get current app version code
   * @return  当前APP的版本code
   */
  public String getCurrentCode() {
    return currentCode;
  }

  /**
   * set current app version code
   * @param currentCode 当前APP的版本code
   */
  public void setCurrentCode(String currentCode) {
    this.currentCode = currentCode;
  }

  /**
   * get request list
   * @return  请求获取的列表
   */
  public List<RequestCfgItem> getRequestList() {
    // Returns the held list itself, not a copy. It is null until the list is set.
    return requestList;
  }

  /**
   * set request list
   * @param requestList 请求获取的列表
   */
  public void setRequestList(List<RequestCfgItem> requestList) {
    // Keeps the caller's list reference, so later changes to that list show up here.
    this.requestList = requestList;
  }

}
