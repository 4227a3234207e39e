/*
 * Flat record of one news item with public fields only. Unlike FindEntity.NewsInfo, its status is
 * a String, and it has no mipmap field and is not Serializable.
 */
package com.telnonix.app.entity;

public class NewsList{

    public String status;
    public String stieurl;
    public String uptime;
    public String publisher;
    public int id;
    public String content;
    public String title;
    public String addtime;
    public int hits;
    public int sequence;
    public String pip;
    public int likeAmount;
    public String recommand;
    public int transmitAmount;



}
