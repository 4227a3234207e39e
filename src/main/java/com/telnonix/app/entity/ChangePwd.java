/*
 * Plain holder of a status code and a message, with getters.
 */
package com.telnonix.app.entity;

/**
 * 修改密码接口 实体类
 */
public class ChangePwd {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
