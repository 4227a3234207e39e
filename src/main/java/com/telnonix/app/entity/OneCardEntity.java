/*
 * Flat card record that carries status and msg alongside one card's id, account, bank name and
 * type, and default flag.
 */
package com.telnonix.app.entity;

/**
 * 银行卡列表,修改默认还款银行卡,删除银行卡的接口统一实体类
 */
public class OneCardEntity {
    public int status;
    public int is_default_card;

    public String id;
    public String accountNo;
    public String bankName;
    public String bankType;

    public String msg;
}
