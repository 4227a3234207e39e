/*
 * Thin wrappers that map each server call to one endpoint. The URL is Constants.BaseUrl followed
 * by a path constant from Constants.User or Constants.Find. POST wrappers send data as the request
 * body through NetUtils.doPost, except getCommPay, which uses NetUtils.doPost1. GET wrappers
 * append data straight onto the URL and call NetUtils.doGet. Each returns the NetUtils response
 * string unchanged, with no parsing, no error checks and no state kept between calls.
 */
package com.telnonix.app.utils;

import com.telnonix.app.common.Constants;

public class UserUtils {
    public static String postMmsCode(String data){
        // data is passed as given; nothing here encodes or validates it, so callers must build the
        // body in whatever format the endpoint expects.
        String path = Constants.BaseUrl+Constants.User.GETMMS;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postRegister(String data){
        String path = Constants.BaseUrl+Constants.User.REGISTER;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postLogin(String data){
        String path = Constants.BaseUrl+Constants.User.LOGIN;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postChangeLoginPwd(String data){
        String path = Constants.BaseUrl+Constants.User.CHANGELOGINPWD;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postFind(String data){
        // postFind, postLike, postUNLike and postShare take their paths from Constants.Find rather
        // than Constants.User.
        String path = Constants.BaseUrl+Constants.Find.NEWS;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postLike(String data){
        String path = Constants.BaseUrl+Constants.Find.LIKE;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postUNLike(String data){
        String path = Constants.BaseUrl+Constants.Find.UNLIKE;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postShare(String data){
        String path = Constants.BaseUrl+Constants.Find.SHARE;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postPwd(String data){
        String path = Constants.BaseUrl+Constants.User.PWD;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postInfo(String data){
        String path = Constants.BaseUrl+Constants.User.INFO;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String getTelnoNixCard(String data){
        // data is concatenated directly after the path with no separator or URL encoding added, so
        // the caller must supply any leading ? or / and escape values itself.
        String path = Constants.BaseUrl+Constants.User.TelnoNixCard+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String getYiFenQiCard(String data){
        String path = Constants.BaseUrl+Constants.User.YiFenQiCard+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String getUserState(String data){
        String path = Constants.BaseUrl+Constants.User.UserStatus+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String getStateList(String data){
        String path = Constants.BaseUrl+Constants.User.StateList+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String applyStage(String data){
        // This uses the same Constants.User group but is sent as POST, so unlike the getters
        // above, data goes in the body and not onto the URL.
        String path = Constants.BaseUrl+Constants.User.ApplyStage;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String upBitmap(String data){
        // This is a GET even though it carries a payload, so data is appended to the URL rather
        // than sent as a body.
        String path = Constants.BaseUrl+Constants.User.UpBitmap+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String postStage(String data){
        // Posts to the ApplyBorrow path, not ApplyStage, so callers choosing between this and
        // applyStage should go by the path constant rather than the method name.
        String path = Constants.BaseUrl+Constants.User.ApplyBorrow;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String getBorrowList(String data){
        String path = Constants.BaseUrl+Constants.User.BorrowList+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String goStage(String data){
        // GoStage is a separate path from both ApplyStage and ApplyBorrow; data again travels as
        // the POST body.
        String path = Constants.BaseUrl+Constants.User.GoStage;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String addCard(String data){
        String path = Constants.BaseUrl+Constants.User.AddCard;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String getCardList(String data){
        // getCardList and getOneCard read by appending data to the URL, while addCard, setDefCard
        // and outCard change state through POST bodies.
        String path = Constants.BaseUrl+Constants.User.CardList+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String getOneCard(String data){
        String path = Constants.BaseUrl+Constants.User.OneCard+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String setDefCard(String data){
        String path = Constants.BaseUrl+Constants.User.DefCard;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String outCard(String data){
        String path = Constants.BaseUrl+Constants.User.OutCard;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String getCardPay(String data){
        // getCardPay and getReNote are POST calls despite their get prefix, so data goes in the
        // body and not onto the URL.
        String path = Constants.BaseUrl+Constants.User.CardPay;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String getReNote(String data){
        String path = Constants.BaseUrl+Constants.User.ReNote;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String getCommPay(String data){
        String path = Constants.BaseUrl+Constants.User.CommPay;
        // This is the only wrapper routed through doPost1 instead of doPost, so any difference in
        // headers or body handling comes from NetUtils.
        String response = NetUtils.doPost1(path,data);
        return response;
    }
    public static String getPayList(String data){
        // getPayList, getSevice and getPayOffList append data to the path like the other GET
        // wrappers, so the same separator and encoding rules apply.
        String path = Constants.BaseUrl+Constants.User.GetPayList+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String getSevice(String data){
        String path = Constants.BaseUrl+Constants.User.GetService+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String getPayOffList(String data){
        String path = Constants.BaseUrl+Constants.User.GetPayOffList+data;
        String response = NetUtils.doGet(path);
        return response;
    }
    public static String payPassWord(String data){
        // Whatever data contains travels unchanged in the request body to the PayPwd path.
        String path = Constants.BaseUrl+Constants.User.PayPwd;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postJiePro(String data){
        String path = Constants.BaseUrl+Constants.User.JieProtocol;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postFenPro(String data){
        String path = Constants.BaseUrl+Constants.User.FenProtocol;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String postJieToFen(String data){
        // JieToFen is a distinct path from the two protocol paths above, and each of the three is
        // a POST with data as the body.
        String path = Constants.BaseUrl+Constants.User.JieToFen;
        String response = NetUtils.doPost(path,data);
        return response;
    }
    public static String getYaoQing(String data){
        // getYaoQing is a POST despite its get prefix, sending data as the body to the YaoQing
        // path.
        String path = Constants.BaseUrl+Constants.User.YaoQing;
        String response = NetUtils.doPost(path,data);
        return response;
    }
}
