/*
 * Same shape as TelnoNixCardInfoEntity, but picPath also starts empty rather than with a fixed
 * path.
 */
package com.telnonix.app.entity;

public class YiFenQiCardInfoEntity {
    public int status ;
    public String picPath = "";
    public String availableAmount= "";
    public String authorizedAmount= "";
    public String borrowAmountTotal= "";
    public String borrowTimes= "";
    public String msg;
}
