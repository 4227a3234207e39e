/*
 * Holds what one bank card needs for display: name, type, icon and background resources, id,
 * account number and a bank code. The defaults describe a 中国银行 savings card, so a new instance can
 * be drawn before any data arrives. setBindCard copies a BindCard entity in and picks icon,
 * background and code by exact bank name from the same six-name table that getBankTypeDic uses.
 * The two tables must therefore be kept in step when a bank is added.
 */
package com.telnonix.app.sprite;

import com.telnonix.app.R;
import com.telnonix.app.entity.BindCardEntity;

public class BankCard {
    //银行名称
    private String bankName="中国银行";
    //储蓄卡和信用卡
    private String cardType="储蓄卡";
    //银行图标
    private int cardIcon =R.mipmap.bank_zhong;
    //银行卡背景图
    private int cardBack= R.mipmap.zhong_back;
    //银行卡id
    private String cardId;

    /**
     * Plain value with a getter and setter; nothing else in the class reads it.
     */
    private int cardBar;
    /**
     * Filled from BindCard.accountNo by setBindCard.
     */
    private String bankNo;
    /**
     * Stays null until getBankTypeDic or setBindCard matches a listed name, even though the
     * default name is 中国银行; it has no plain getter.
     */
    private String bankTypeDic;

    /**
     * Returns the code for a full bank name and stores it in bankTypeDic. A name that is not
     * listed leaves the field as it was, so the previous code or null comes back. Matching is
     * exact.
     */
    public String getBankTypeDic(String bankName){
        // A switch on a String calls hashCode, so a null bankName throws NullPointerException.
        // Example: getBankTypeDic("兴业银行") stores and returns 3093910, and a later call with an
        // unlisted name returns 3093910 again.
        switch (bankName) {
            case "中国银行":
                bankTypeDic="1041000";
                break;
            case "中国农业银行":
                bankTypeDic="1031000";
                break;
            case "中国工商银行":
                bankTypeDic="1021000";
                break;
            case "光大银行":
                bankTypeDic="3031000";
                break;
            case "中信银行":
                bankTypeDic="3021000";
                break;
            case "兴业银行":
                bankTypeDic="3093910";
                break;
        }
        return bankTypeDic;
    }

    /**
     * Name, id and account number are copied even when bankName is null. A null bindCard
     * changes nothing.
     */
    public void setBindCard(BindCardEntity.BindCard bindCard){
        if(bindCard!=null){
            bankName=bindCard.bankName;
            cardId =bindCard.id;
            bankNo=bindCard.accountNo;
        }
        // Name, id and account number are already replaced at this point, but returning keeps the
        // previous icon, background and code.
        if(bindCard==null||bindCard.bankName==null){
            return;
        }
        // A name outside these six leaves icon, background and code unchanged, so it is drawn with
        // the earlier bank's artwork, by default the 中国银行 images.
        switch (bindCard.bankName){
            case "中国银行":
                cardIcon = R.mipmap.bank_zhong;
                cardBack = R.mipmap.zhong_back;
                bankTypeDic="1041000";
                break;
            case "中国农业银行":
                cardIcon = R.mipmap.bank_nong;
                cardBack = R.mipmap.nong_back;
                bankTypeDic="1031000";
                break;
            case "中国工商银行":
                cardIcon = R.mipmap.bank_gong;
                cardBack = R.mipmap.gong_back;
                bankTypeDic="1021000";
                break;
            case "光大银行":
                cardIcon = R.mipmap.bank_guang;
                cardBack = R.mipmap.guang_back;
                bankTypeDic="3031000";
                break;
            case "中信银行":
                cardIcon = R.mipmap.bank_zhong94;
                cardBack = R.mipmap.zhong94_back;
                bankTypeDic="3021000";
                break;
            case "兴业银行":
                cardIcon = R.mipmap.bank_xing;
                cardBack = R.mipmap.xing_back;
                bankTypeDic="3093910";
                break;
        }
    }

    public int getCardBar() {
        return cardBar;
    }

    public void setCardBar(int cardBar) {
        this.cardBar = cardBar;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(int cardIcon) {
        this.cardIcon = cardIcon;
    }

    public int getCardBack() {
        return cardBack;
    }

    public void setCardBack(int cardBack) {
        this.cardBack = cardBack;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }
}
