/*
 * Keeps the current user's session state in mutable static fields visible across the whole
 * process: loan figures, status, the selected bank card, card info entities and order ids. No code
 * here resets them.
 */
package com.telnonix.app.common;

import com.telnonix.app.entity.YiFenQiCardInfoEntity;
import com.telnonix.app.entity.TelnoNixAllListEnitty;
import com.telnonix.app.entity.TelnoNixCardInfoEntity;
import com.telnonix.app.sprite.BankCard;

import java.util.ArrayList;

public class UserData {

    public static String userName;

    public static int kuaiJie = 0;

    public static int kuaiJieDay = 0;

    public static int kuaiJieNow = 0;

    public static int kuaiJieNowDay = 0;

    public static int status = 0;

    /**
     * Starts at 100, while the other int counters start at 0.
     */
    public static int authPay = 100;

    public static int bankCardRun = 0;

    public static BankCard bankCardNow;

    public static ArrayList<TelnoNixAllListEnitty.BorrowList> kjBL;

    public static TelnoNixCardInfoEntity telnoNixCardInfoEntity;

    public static YiFenQiCardInfoEntity yiFenQiCardInfoEntity;

    public static String bankCardId;

    public static String orderId;

    public static String stageOrderId;

}
