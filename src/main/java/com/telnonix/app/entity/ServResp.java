package com.telnonix.app.entity;

public class ServResp {
    /**
     * status defaults to 500, and pd and msg default to empty text, so toString prints no "null"
     * unless one is assigned null.
     */
    public int status = 500;
    public String pd = "";
    public String msg = "";

    @Override
    public String toString() {
        return "ServResp{" +
                "status=" + status +
                ", pd='" + pd + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
