/*
 * Holds status, msg and a nested Pd whose only value, NAME, is exposed through getUsername and
 * setUsername. getPd returns null until pd is set.
 */
package com.telnonix.app.entity;

/**
 * 登录后  获取用户状态的   实体类
 */
public class UserStateEntity {

    private Pd pd;
    public int status;
    public String msg;

    public Pd getPd() {
        return pd;
    }

    public static class Pd {

        private String NAME;

        public String getUsername() {
            return NAME;
        }

        public void setUsername(String user_name) {
            this.NAME = user_name;
        }
    }

}
