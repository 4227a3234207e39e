/*
 * Holds shared string keys, point-state codes and relative server paths. The paths in User and
 * Find have no leading slash, and BaseUrl ends with one. Several User paths end in '?' so a query
 * string can follow directly.
 */
package com.telnonix.app.common;

public class Constants {


	/**
	 * Each value is the literal key string. Renaming a field keeps the key, but changing the
	 * string changes it.
	 */
	public static final String Chenge = "chenge";
	public static final String ChengeRun = "run";
	public static final String News = "news";

	public static final String UserName = "user_name";

	public static final String firstOpen = "first_open";
	public static final String Token = "token";
	public static final String Phone = "phone";
	public static final String Pwd = "pwd";

	/**
	 * These three point-state codes are 0, 1 and 2, and must stay distinct so that states compared
	 * as ints can be told apart.
	 */
	public static final int POINT_STATE_NORMAL = 0;

	public static final int POINT_STATE_SELECTED = 1;

	public static final int POINT_STATE_WRONG = 2;


	/**
	 * The paths are public static but not final, so any code can reassign them at runtime.
	 */
	public static class User {

		public static String LOGIN = "appuser/login";

		public static String REGISTER = "appuser/registerUser";

		public static String GETMMS = "appuser/sendMsg";

		public static String CHANGELOGINPWD = "appuser/forget_password";

		public static String PWD = "appuser/update_password";

		public static String UPLOADIMAGE = "appuser/uploadImage";

		public static String STATUS = "appuser/login_user_status";

		public static String INFO = "appuser/improveUserInfo";

		/**
		 * A trailing '?' marks a path meant to take parameters appended directly. UserStatus is
		 * STATUS with '?' added, and UpBitmap is UPLOADIMAGE with '?' added.
		 */
		public static String TelnoNixCard = "appBorrow/getUserBorrowInfo?";

		public static String YiFenQiCard = "appStage/getUserStageInfo?";

		public static String GoStage = "appStage/transferStage";

		public static String UserStatus = "appuser/login_user_status?";

		public static String StateList = "appStage/getStageListById?";

		public static String ApplyStage = "appStage/applyStage";

		public static String UpBitmap = "appuser/uploadImage?";

		public static String ApplyBorrow = "appBorrow/applyBorrow";

		public static String BorrowList = "appBorrow/getBorrowListById?";

		public static String AddCard = "appBindBankCard/bindBankCard";

		public static String CardList = "appBindBankCard/getBindBankCardListByUserId?";

		public static String OneCard = "appBindBankCard/getBindCardInfoByID?";

		public static String DefCard = "appBindBankCard/setIsDefaultCardById";

		public static String OutCard = "appBindBankCard/unbundlingCard";

		public static String CardPay = "pay_sendMsg/sendCardInfoAndsendMsg";

		public static String ReNote = "pay_sendMsg/sendMsgAgain";

		public static String CommPay = "confirmPay/confirmPayment";

		public static String GetPayList = "appStage/getPayOffAmount?";

		public static String GetService = "appBorrow/getYkjToYfqServiceFee?";

		public static String GetPayOffList = "appStage/getStagePayOffListById?";

		public static String PayPwd = "appuser/payPassword";

		public static String JieProtocol = "borrow/protocolHtml";

		public static String FenProtocol = "stage/protocolHtml";

		public static String JieToFen = "borrow/protocolToStageHtml";

		public static String YaoQing = "";
	}

	/**
	 * The news paths share the appNews/ prefix and, like those in User, can be reassigned.
	 */
	public static class Find {

		public static String NEWS = "appNews/list";

		public static String LIKE = "appNews/setLike";

		public static String UNLIKE = "appNews/cancelLike";

		public static String SHARE = "appNews/setTransmitAmount";
	}

		/**
		 * Read once at class initialization from the telnonix.base_url system property, with a
		 * fallback default when the property is absent. The trailing slash lets the slash-free
		 * paths above be concatenated directly.
		 */
		public static final String BaseUrl = System.getProperty("telnonix.base_url", "http://203.0.113.10:8080/XPRO/");  // 基础路径
}
