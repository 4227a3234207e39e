/*
 * Holds one user's profile: status and msg, three arrays of Bitmaps, and a set of text fields,
 * each reached through a plain getter and setter pair. Nothing here checks or converts values.
 * Every text field, age included, is stored as a String, and setters store whatever they are
 * given, null included. The bitmap arrays are the only non-text data, so an instance can hold
 * sizable image memory for as long as it is referenced.
 */
package com.telnonix.app.entity;

import android.graphics.Bitmap;

/**
 * 用户资料的实体类
 */
public class InfoEntity {

    /**
     * The getters return these arrays themselves, not copies, so a caller that changes an element
     * changes what every other holder of this entity sees.
     */
    private Bitmap[] bitBank;
    private Bitmap[] bitIdCard;
    private Bitmap[] bitcarId;
    private String user_name; //姓名
    private String user_nameId; // 身份证
    private String user_onPay; //紧急联系人号码
    private String user_sex; //性别
    /**
     * Age is a String, so any numeric check or comparison must parse it first and deal with text
     * that is not a number.
     */
    private String user_age; //年龄
    private String user_address; //居住地址
    private String user_marriage; //婚姻状况
    private String user_school; //学历
    private String user_position; //职务
    private String user_city; // 入职城市
    private String user_payInfo; //月收入
    private String user_monthPay;//月还能力
    private String user_room; //是否有房
    private String user_car; //是否有车
    /**
     * A String like the rest, with a plain getter and setter and no further handling.
     */
    private String user_cardpay;
    private String user_payUse; //月支出
    /**
     * status is 0 until set, and msg is null until set.
     */
    private int status;
    private String msg;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nameId() {
        return user_nameId;
    }

    public String getUser_onPay() {
        return user_onPay;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public String getUser_age() {
        return user_age;
    }

    public String getUser_address() {
        return user_address;
    }

    public String getUser_marriage() {
        return user_marriage;
    }

    public String getUser_school() {
        return user_school;
    }

    public String getUser_position() {
        return user_position;
    }

    public String getUser_city() {
        return user_city;
    }

    public String getUser_payInfo() {
        return user_payInfo;
    }

    public String getUser_monthPay() {
        return user_monthPay;
    }

    public String getUser_room() {
        return user_room;
    }

    public String getUser_car() {
        return user_car;
    }

    public String getUser_cardpay() {
        return user_cardpay;
    }

    public String getUser_payUse() {
        return user_payUse;
    }



    public Bitmap[] getBitBank() {
        return bitBank;
    }

    public Bitmap[] getBitIdCard() {
        return bitIdCard;
    }

    public Bitmap[] getBitcarId() {
        return bitcarId;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nameId(String user_nameId) {
        this.user_nameId = user_nameId;
    }

    public void setUser_onPay(String user_onPay) {
        this.user_onPay = user_onPay;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public void setUser_marriage(String user_marriage) {
        this.user_marriage = user_marriage;
    }

    public void setUser_school(String user_school) {
        this.user_school = user_school;
    }

    public void setUser_position(String user_position) {
        this.user_position = user_position;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public void setUser_payInfo(String user_payInfo) {
        this.user_payInfo = user_payInfo;
    }

    public void setUser_monthPay(String user_monthPay) {
        this.user_monthPay = user_monthPay;
    }

    public void setUser_room(String user_room) {
        this.user_room = user_room;
    }

    public void setUser_car(String user_car) {
        this.user_car = user_car;
    }

    public void setUser_cardpay(String user_cardpay) {
        this.user_cardpay = user_cardpay;
    }

    public void setUser_payUse(String user_payUse) {
        this.user_payUse = user_payUse;
    }

    /**
     * Stores the caller's array by reference, so filling or replacing its elements later still
     * shows through getBitBank; the same holds for setBitIdCard and setBitcarId.
     */
    public void setBitBank(Bitmap[] bitBank) {
        this.bitBank = bitBank;
    }

    public void setBitIdCard(Bitmap[] bitIdCard) {
        this.bitIdCard = bitIdCard;
    }

    public void setBitcarId(Bitmap[] bitcarId) {
        this.bitcarId = bitcarId;
    }
}
