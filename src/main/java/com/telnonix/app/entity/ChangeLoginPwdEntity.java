/*
 * Holds a numeric status and a message, exposed as public fields and getters.
 */
package com.telnonix.app.entity;

/**
 * 找回登录密码接口 实体类
 */
public class ChangeLoginPwdEntity {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
