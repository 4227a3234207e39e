/*
 * Plain public-field record of one response: status, msg, name, and the fee, interest, total and
 * borrow amounts as strings.
 */
package com.telnonix.app.entity;

/**
 * 计算服务费和实际借款以及到账金额的接口 实体类
 */
public class ServiceFeeEntity {
    public int status;
    public String actual_pay_interest;
    public String totalAmount;
    public String borrow_amount;

    public String service_fee;

    public String msg;
    public String name;


}
