/*
 * Holds a status, a message and a user id, plus a nested Pd carrying a phone and a password as
 * text; every field is public and also has a getter.
 */
package com.telnonix.app.entity;

/**
 * 登录接口 实体类
 */
public class LoginEntity {
    public int status;
    public String msg;
    public int USER_ID;
    public Pd pd;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getUSER_ID() {
        return USER_ID;
    }

    public Pd getPd() {
        return pd;
    }

    public static class Pd {
        public String phone;
        public String password;

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }
    }
}
