/*
 * Holds a status and a message; toString renders them as MMSEntity{status=1, msg='ok'}, quoting
 * the message.
 */
package com.telnonix.app.entity;

/**
 * 短信验证码接口 实体类
 */
public class MMSEntity {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "MMSEntity{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}
