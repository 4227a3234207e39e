/*
 * Card summary record. picPath starts with a fixed path, and the amount and count strings start
 * empty rather than null.
 */
package com.telnonix.app.entity;

public class TelnoNixCardInfoEntity {
    public int status ;
    public String picPath = "uploadFiles/uploadAmountImgs/3384762f678c43e491e2c5ed61ed32d3.jpg";
    public String availableAmount= "";
    public String authorizedAmount= "";
    public String borrowAmountTotal= "";
    public String borrowTimes= "";
    public String msg;
}
