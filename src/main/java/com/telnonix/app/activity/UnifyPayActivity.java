/*
 * Repayment screen: shows credit figures from UserData, lets the user pick a bank card, request a
 * verification code and submit the repayment. Both network calls run on new threads. Each builds
 * its parameters from order_id, falling back to stageOrderId, parses the JSON reply into
 * SuccessOrEntity and posts a Message to the main-thread handler. The handler re-enables buttons,
 * shows toasts and, on what == PAYSUCCEED, calls onPaySucceed to set an optional result and
 * finish. Card choice goes through UserData.bankCardNow, which is read in initData and again in
 * onRestart.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.SuccessOrEntity;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

/**
 * 一键支付界面
 */
public class UnifyPayActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBackground;
	private TextView tv_unifpay_xinyongedu_money, tv_unifpay_leiji_money,
			tv_unifpay_twoci, tv_unifpay_cardname,
			tv_unifpay_allmoneynum;
	private EditText et_unifpay_mms;
	private TextView tv_register_clickcode, tv_unifpay_huankuan;
	private Intent intent;
	/**
	 * mms holds the code typed at the moment of tapping; the pay thread reads this field.
	 */
	private String cardId, mms;
	private Gson gson;
	private SuccessOrEntity successOrEntity;
	/**
	 * Taken from the launching Intent's flags and used as a request code: 300 makes onPaySucceed
	 * return result 300.
	 */
	private int payType;
	/**
	 * 还款成功
	 */
	private final int PAYSUCCEED = 1000;
	/**
	 * Filled from extras in initData; whichever order id is present decides the request
	 * parameters.
	 */
	private String order_id, stageOrderId, borrow_all;

	@Override
	public void initView() {
		setContentView(R.layout.activity_unifypay);
		ivBackground = (ImageView) findViewById(R.id.iv_unifpay_beijing);
		tv_unifpay_xinyongedu_money = (TextView) findViewById(R.id.tv_unifpay_xinyongedu_money);
		tv_unifpay_leiji_money = (TextView) findViewById(R.id.tv_unifpay_leiji_money);
		tv_unifpay_twoci = (TextView) findViewById(R.id.tv_unifpay_twoci);
		tv_unifpay_cardname = (TextView) findViewById(R.id.tv_unifpay_cardname);
		tv_unifpay_allmoneynum = (TextView) findViewById(R.id.tv_unifpay_allmoneynum);
		et_unifpay_mms = (EditText) findViewById(R.id.et_unifpay_mms);
		tv_register_clickcode = (TextView) findViewById(R.id.tv_register_clickcode);
		tv_unifpay_huankuan = (TextView) findViewById(R.id.tv_unifpay_huankuan);
		tv_register_clickcode.setOnClickListener(this);
		tv_unifpay_huankuan.setOnClickListener(this);
		tv_unifpay_cardname.setOnClickListener(this);
	}

	@Override
	public void initData() {

		if (UserData.bankCardNow != null) {
			tv_unifpay_cardname.setText(UserData.bankCardNow.getBankName());
			cardId = UserData.bankCardNow.getCardId();
		}
		gson = new Gson();
		intent = getIntent();
		payType = intent.getFlags();
		// Reset before reading extras, so with no extras both stay null.
		order_id = null;
		stageOrderId = null;

		if (intent.getExtras() != null) {
			borrow_all = intent.getExtras().getString("borrow_all");
			order_id = intent.getExtras().getString("order_id");
			stageOrderId = intent.getExtras().getString("stage_order_id");
		}
		// order_id absent and yiFenQi data present shows that summary; otherwise a missing stage
		// id with telnoNix data shows that one; else the labels keep their layout text. Example:
		// only stage_order_id passed and yiFenQi data set takes the first branch.
		if (order_id == null && UserData.yiFenQiCardInfoEntity != null) {
			tv_unifpay_xinyongedu_money
					.setText(UserData.yiFenQiCardInfoEntity.authorizedAmount);
			tv_unifpay_leiji_money
					.setText(UserData.yiFenQiCardInfoEntity.borrowAmountTotal);
			tv_unifpay_twoci
					.setText(UserData.yiFenQiCardInfoEntity.borrowTimes);
		} else if (stageOrderId == null
				&& UserData.telnoNixCardInfoEntity != null) {
			tv_unifpay_xinyongedu_money
					.setText(UserData.telnoNixCardInfoEntity.authorizedAmount);
			tv_unifpay_leiji_money
					.setText(UserData.telnoNixCardInfoEntity.borrowAmountTotal);
			tv_unifpay_twoci
					.setText(UserData.telnoNixCardInfoEntity.borrowTimes);
		}

		tv_unifpay_allmoneynum.setText(borrow_all);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// BankCardActivity returns no result, so the new selection is picked up here from UserData
		// when this screen comes back.
		if (UserData.bankCardNow != null) {
			tv_unifpay_cardname.setText(UserData.bankCardNow.getBankName());
			cardId = UserData.bankCardNow.getCardId();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_clickcode:
			// Disabled until the handler re-enables it on a 500 reply, or on a 200 reply that
			// carries a message.
			tv_register_clickcode.setEnabled(false);
			getReNote();
			break;
		case R.id.tv_unifpay_cardname:
			startActivity(new Intent(this, BankCardActivity.class));
			break;
		case R.id.tv_unifpay_huankuan:
			tv_unifpay_huankuan.setEnabled(false);
			// 获取输入的验证码
			mms = et_unifpay_mms.getText().toString();

			getCommPay();

			break;
		default:
			break;
		}
	}

	private void getReNote() {
		new Thread(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				String params = null;
				// order_id wins when present, for example order_id "A" gives "order_id=A";
				// otherwise stageOrderId is used.
				if (order_id == null) {
					params = "order_id=" + stageOrderId;
				} else {
					params = "order_id=" + order_id;
				}

				Log.d("order_id", params);
				String result = UserUtils
						.getReNote(params);
				// A null or empty reply is treated as lost connection and reported as 500 with a
				// fixed text.
				if (!TextUtils.isEmpty(result)) {

					successOrEntity = gson.fromJson(result,
							SuccessOrEntity.class);
					int status = successOrEntity.status;
					String msg = successOrEntity.msg;
					// Status 1 means the code was sent (200); any other status passes the server's
					// msg on as 500.
					if (status == 1) {
						message.what = 200;
						message.obj = msg;
						handler.sendMessage(message); // 成功
					} else {
						message.what = 500;
						message.obj = msg;
						handler.sendMessage(message);
					}

				} else {
					message.what = 500;
					message.obj = "亲，好像断网了哦";
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	private void getCommPay() {
		new Thread(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				String params = null;
				if (order_id == null) {
					params = "order_id=" + stageOrderId + "&veriCode=" + mms
							+ "&card_id=" + cardId;
				} else {
					params = "order_id=" + order_id + "&veriCode=" + mms
							+ "&card_id=" + cardId;
				}

				// 日志中隐藏验证码
				Log.d("commpay", params.replace("&veriCode=" + mms, "&veriCode=***"));
				String result = UserUtils
						.getCommPay(params);
				if (!TextUtils.isEmpty(result)) {

					successOrEntity = gson.fromJson(result,
							SuccessOrEntity.class);
					int status = successOrEntity.status;
					String msg = successOrEntity.msg;
					// Status 1 routes to PAYSUCCEED; other statuses and empty replies report 500
					// as in getReNote.
					if (status == 1) {
						message.what = PAYSUCCEED;
						message.obj = msg;
						handler.sendMessage(message);
					} else {
						message.what = 500;
						message.obj = msg;
						handler.sendMessage(message);
					}

				} else {
					message.what = 500;
					message.obj = "亲，好像断网了哦";
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Re-enabled for every message, including replies to the code request.
			tv_unifpay_huankuan.setEnabled(true);
			switch (message.what) {
			case 200:
				// A 200 reply whose msg is null leaves the code button disabled and shows no
				// toast.
				if (message.obj != null) {
					tv_register_clickcode.setEnabled(true);
					ToastUtil.showShort(getBaseContext(),
							(String) message.obj);

				}
				break;
			case 500:
				tv_register_clickcode.setEnabled(true);
				ToastUtil.showShort(getBaseContext(), (String) message.obj);
				break;
			case PAYSUCCEED: // 还款成功
				onPaySucceed();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Only payType 300 sets a result; other types finish without one, after the same toast.
	 */
	private void onPaySucceed() {
		switch (payType) {
		case 300:
			setResult(300);
			break;
		default:
			break;
		}
		ToastUtil.showShort(this, "还款成功");
		finish();
	}

}
