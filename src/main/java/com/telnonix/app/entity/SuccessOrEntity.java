/*
 * Generic result record. status defaults to 500 and pd and msg to empty strings, so a new instance
 * prints no null in toString.
 */
package com.telnonix.app.entity;

public class SuccessOrEntity {
    public int status = 500;
    public String pd = "";
    public String msg = "";

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SuccessOrEntity{" +
                "status=" + status +
                ", pd='" + pd + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
