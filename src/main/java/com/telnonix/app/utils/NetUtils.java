/*
 * Performs one HTTP exchange over HttpURLConnection with 5-second connect and read timeouts. It
 * sends a GET when params is null and a form POST otherwise. It returns the response body read as
 * UTF-8, or null on any status other than 200 and on any exception.
 */
package com.telnonix.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  网络请求：返回响应正文，请求失败时返回 null
 */
public class NetUtils {

    public static String doGet(String url) {
        return request(url, null);
    }

    public static String doPost(String url, String params) {
        return request(url, params);
    }

    /**
     * Sends the same request as doPost.
     */
    public static String doPost1(String url, String params) {
        return request(url, params);
    }

    private static String request(String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any non-null params, even an empty string, makes this a POST; params are written as
            // given, so callers must encode them.
            if (params != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            // Other 2xx codes count as failure too, and their body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released on every path, whether the call succeeded or not.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
