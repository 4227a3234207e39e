/*
 * Reads and writes key/value pairs in four private preference files. SYSCONFIG holds general
 * strings and int arrays, USERCONFIG holds user booleans, ints and strings, TOKEN holds int tokens
 * and NEWS holds strings. Most methods first cache the application context of a non-null argument
 * in the static mcontext, so a later call may pass null and reuse it; the boolean and int
 * USERCONFIG methods use the given context directly. Every write uses commit(), which saves
 * synchronously, and ignores its boolean result. saveInts and getInts must be given the same key,
 * because both derive the same chain of slot keys from it.
 */
package com.telnonix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesUtil {

    private static String tag = SharedPreferencesUtil.class.getSimpleName();

    public static String SYSCONFIG = "sysconfig";
    public static String USERCONFIG = "userconfig";
    public static String TOKEN = "token";
    public static String USERNAME = "username";

    public static String NEWS = "news";
    public static String PHONE = "phone";
    public static String PWD = "pwd";

    /**
     * Holds the application context, not the caller's, so an Activity passed in is not retained.
     * It stays null until a non-null context arrives, and a null-context call made before then
     * throws NullPointerException.
     */
    private static Context mcontext;

    public static void saveStringData(Context context, String key, String value) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                SYSCONFIG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getStringData(Context context, String key, String defValue) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                SYSCONFIG, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 保存布尔值
     * @param context
     * @param key
     * @param value
     */
    public static void saveSharePreBoolean(Context context,String key,Boolean value){
        // The context must be non-null here, unlike in the string methods, because mcontext is
        // never consulted as a fallback.
        SharedPreferences sp = context.getSharedPreferences(USERCONFIG, context.MODE_PRIVATE);
        sp.edit().putBoolean(key,value).commit();

    }
    public static void saveSharePreInt(Context context,String key,int value){
        SharedPreferences sp = context.getSharedPreferences(USERCONFIG, context.MODE_PRIVATE);
        sp.edit().putInt(key,value).commit();
    }
    public static int getSharePreInt(Context context,String key,int defValue){
        SharedPreferences sp = context.getSharedPreferences(USERCONFIG, context.MODE_PRIVATE);
        return sp.getInt(key,defValue);
    }

    /**
     * 个人信息 保存
     */

    public static void saveSharePreString(Context context,String key,String value){
        if (context != null){
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(USERCONFIG,Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key,value).commit();
    }
    public static String getSharePreString(Context context,String key,String defValue){
        if (context != null){
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sp = mcontext.getSharedPreferences(USERCONFIG, Context.MODE_PRIVATE);
        return sp.getString(key,defValue);

    }

    /**
     * 获取布尔值
     * @param context
     * @param key
     * @return
     */
    public static boolean getSharePreBoolean(Context context,String key,Boolean defValue){
        // defValue is unboxed to boolean, so passing null throws NullPointerException.
        SharedPreferences sp = context.getSharedPreferences(USERCONFIG, context.MODE_PRIVATE);
        return sp.getBoolean(key,defValue);
    }

    /**
     * token
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static int getToken(Context context, String key, int defValue) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        // Reads from the separate TOKEN file, so a value saved by saveSharePreInt under the same
        // key is not seen here.
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                TOKEN, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public static void saveToken(Context context, String key, int value) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                TOKEN, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * 新闻
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String getNews(Context context, String key, String defValue) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        // The NEWS file is separate from SYSCONFIG, so getStringData cannot read what saveNews
        // wrote.
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                NEWS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    public static void saveNews(Context context, String key, String value) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                NEWS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static void saveInts(Context context, String key, int[] value) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                SYSCONFIG, Context.MODE_PRIVATE);
        // Before writing, zeroes nine slots whose keys each grow by one appended index: key a
        // gives a0, a01, a012, up to a012345678.
        String keyG = key;
        for (int i = 0; i < 9; i++) {
            keyG = keyG + i;
            sharedPreferences.edit().putInt(keyG, 0).commit();
        }
        if (value != null) {
            // Only nonzero entries are written, each under the key extended by its index. With {5,
            // 7} and key a that writes a0=5 and a01=7, the same slots getInts reads. Zero entries
            // keep the 0 written by the clearing loop.
            for (int i = 0; i < value.length; i++) {
                if (value[i] != 0) {
                    key = key + i;
                    sharedPreferences.edit().putInt(key, value[i]).commit();
                    Log.d("savekey", key);
                    Log.d("savevalue", value[i] + "");
                }
            }
        }
    }

    public static int[] getInts(Context context, String key, int[] defValue) {
        if (context != null) {
            mcontext = context.getApplicationContext();
        }
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                SYSCONFIG, Context.MODE_PRIVATE);
        // Fixed at nine slots to match the nine keys cleared by saveInts; a missing slot reads as
        // 0 because value[i] starts at 0.
        int[] value = new int[9];
        String keyG = key;
        for (int i = 0; i < value.length; i++) {
            keyG = keyG + i;
            value[i] = sharedPreferences.getInt(keyG, value[i]);
            Log.d("getkey", keyG);
            Log.d("getvalue", value[i] + "");
            // A zero first slot means nothing usable is stored, so defValue is returned after only
            // one read.
            if (value[0] == 0) {
                return defValue;
            }
        }
        int index = 0;
        // Counts the leading nonzero slots and stops at the first zero, so slots 5, 0, 9 give a
        // count of 1.
        for (int i = 0; i < value.length; i++) {
            if (value[i] != 0) {
                index++;
            } else {
                break;
            }
        }
        // Copies that leading nonzero run into an exact-size array, so slots 5, 7, 0 return {5,
        // 7}.
        int[] valueR = new int[index];
        for (int i = 0; i < valueR.length; i++) {
            valueR[i] = value[i];
        }
        return valueR;
    }
}
