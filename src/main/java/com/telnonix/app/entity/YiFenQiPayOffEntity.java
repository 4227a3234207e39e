/*
 * Plain public-field record of status, msg, remain_qishu, the fee, the totals and yue_gong_amount,
 * with all amounts as strings.
 */
package com.telnonix.app.entity;

/**
 * 立即还款的实体类
 */
public class YiFenQiPayOffEntity {

    public String remain_qishu;
    public int status;
    public String service_fee;
    public String totalAmount;
    public String totalInterest;
    public String yue_gong_amount;
    public String msg;

}
