/*
 * Describes a list of news items. Each NewsInfo has public fields and also matching getters and
 * setters, so callers may use either. FindFragment builds NewsInfo objects by hand and passes one
 * through a Bundle. A background request in FindFragment parses a response into a FindEntity. No
 * method does more than read or write one field.
 */
package com.telnonix.app.entity;

import java.io.Serializable;
import java.util.List;

public class FindEntity {

    /**
     * Null until filled by parsing, and Gson leaves it null when the response has no newsInfo key.
     */
    public List<NewsInfo> newsInfo;

    /**
     * Static and Serializable, so it can be built without a FindEntity and stored with
     * Bundle.putSerializable, as FindFragment's item click does.
     */
    public static class NewsInfo implements Serializable {

        /**
         * An int here, unlike the String status in NewsList.
         */
        public int status;
        public String stieurl;
        public String uptime;
        public String publisher;
        public int id;
        public String content;
        public String title;
        public String addtime;
        /**
         * hits, likeAmount and transmitAmount are plain ints, so they read 0 when never set.
         */
        public int hits;
        public int sequence;
        public String pip;
        public int likeAmount;
        public String recommand;
        public int transmitAmount;
        /**
         * A drawable resource id set in code, for example R.mipmap.find1 for the first item; it
         * holds an int resource id, not a loaded image.
         */
        public int mipmap;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStieurl() {
            return stieurl;
        }

        public void setStieurl(String stieurl) {
            this.stieurl = stieurl;
        }

        public String getUptime() {
            return uptime;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public String getPip() {
            return pip;
        }

        public void setPip(String pip) {
            this.pip = pip;
        }

        public int getLikeAmount() {
            return likeAmount;
        }

        public void setLikeAmount(int likeAmount) {
            this.likeAmount = likeAmount;
        }

        public String getRecommand() {
            return recommand;
        }

        public void setRecommand(String recommand) {
            this.recommand = recommand;
        }

        public int getTransmitAmount() {
            return transmitAmount;
        }

        public void setTransmitAmount(int transmitAmount) {
            this.transmitAmount = transmitAmount;
        }

        public int getMipmap() {
            return mipmap;
        }

        public void setMipmap(int mipmap) {
            this.mipmap = mipmap;
        }


    }

}
