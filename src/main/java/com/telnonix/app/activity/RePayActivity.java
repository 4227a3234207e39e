/*
 * Repayment screen for a loan order. initData shows the principal, fee, interest and total from
 * Intent extras. Tapping repay with a card chosen in UserData sends the card payment on a worker
 * thread. At the same moment it opens UnifyPayActivity with the total, card id and order id. The
 * handler reports the request's result as a toast. The card name or the arrow opens
 * BankCardActivity, and onRestart shows the chosen card when the user comes back.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.SuccessOrEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

public class RePayActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivRePayBack;
	private TextView tvRePayHuanKuan;
	private Intent intent;
	private Gson gson;
	private String borrow_amount;
	private String service_fee;
	private String actual_pay_interest;
	private String borrow_all;
	private TextView tv_repay_cardname;
	private TextView tv_repay_loannum;
	private TextView tv_repay_servernum;
	private TextView tv_repay_intersetnum;
	private TextView tv_repay_allmoneynum;
	private ImageView iv_repay_next;

	private String order_id;

	private SuccessOrEntity successOrEntity;

	private String cardId;

	/**
	 * Runs on the main thread. A 200 with non-null msg.obj shows a fixed code-sent toast, and a
	 * 500 shows the text posted by the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if (msg.obj != null) {
					ToastUtil.showShort(getBaseContext(), "已发送验证码");
				}
				break;

			case 500:
				ToastUtil.showShort(getBaseContext(), (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_re_pay);
		ivRePayBack = (ImageView) findViewById(R.id.iv_repay_back);
		tvRePayHuanKuan = (TextView) findViewById(R.id.tv_repay_huankuan);
		tv_repay_cardname = (TextView) findViewById(R.id.tv_repay_cardname);
		tv_repay_loannum = (TextView) findViewById(R.id.tv_repay_loannum);
		tv_repay_servernum = (TextView) findViewById(R.id.tv_repay_servernum);
		tv_repay_intersetnum = (TextView) findViewById(R.id.tv_repay_intersetnum);
		tv_repay_allmoneynum = (TextView) findViewById(R.id.tv_repay_allmoneynum);
		iv_repay_next = (ImageView) findViewById(R.id.iv_repay_next);

		tv_repay_cardname.setOnClickListener(this);
		iv_repay_next.setOnClickListener(this);
		ivRePayBack.setOnClickListener(this);
		tvRePayHuanKuan.setOnClickListener(this);
	}

	@Override
	public void initData() {
		gson = new Gson();
		intent = getIntent();
		if (intent.getExtras() != null) {
			borrow_amount = intent.getExtras().getString("borrow_amount");
			service_fee = intent.getExtras().getString("service_fee");
			actual_pay_interest = intent.getExtras().getString(
					"actual_pay_interest");
			borrow_all = intent.getExtras().getString("borrow_all");
			order_id = intent.getExtras().getString("order_id");
		}
		// Only borrow_amount is checked; the other extras may still be null, and a TextView shows
		// null as empty text.
		if (borrow_amount != null) {
			tv_repay_loannum.setText(borrow_amount);
			tv_repay_servernum.setText(service_fee);
			tv_repay_intersetnum.setText(actual_pay_interest);
			tv_repay_allmoneynum.setText(borrow_all);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_repay_back:
			finish();
			break;

		case R.id.tv_repay_cardname:
			startActivity(new Intent(this, BankCardActivity.class));
			break;

		// Both the card name and the arrow open the same card picker, and onRestart then shows the
		// choice.
		case R.id.iv_repay_next:
			startActivity(new Intent(this, BankCardActivity.class));
			break;
		case R.id.tv_repay_huankuan:
			if (UserData.bankCardNow == null) {
				ToastUtil.showShort(this, "请先选择银行卡");
			} else {
				// cardId is set on the main thread before the thread starts, so the request and
				// the UnifyPayActivity extras carry the same card.
				cardId = UserData.bankCardId;
				getCardPay();
				// The payment request is not awaited, so UnifyPayActivity opens before its result
				// toast arrives.
				Intent intent = new Intent(this, UnifyPayActivity.class);
				intent.putExtra("borrow_all", borrow_all);
				intent.putExtra("cardId", cardId);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (UserData.bankCardNow != null) {
			tv_repay_cardname.setText(UserData.bankCardNow.getBankName());
		}
	}

	/**
	 * Sends the card payment on a worker thread. A status of 1 posts 200 and any other status
	 * posts 500 with the server's msg. An empty reply posts 500 with a fixed network-failure text.
	 */
	private void getCardPay() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				int user_id = SharedPreferencesUtil.getToken(getApplication(),
						"token", 0);
				// For user 12, order A1, card 3 and total 500.00 this builds
				// "user_id=12&order_id=A1&card_id=3&totalAmount=500.00".
				String param = "user_id=" + user_id + "&order_id=" + order_id
						+ "&card_id=" + cardId + "&totalAmount=" + borrow_all;
				Log.d("cardpay", param);
				String data = UserUtils.getCardPay(param);
				if (!TextUtils.isEmpty(data)) {
					// The parsed reply is kept in successOrEntity, and only its status and msg are
					// used here.
					successOrEntity = gson.fromJson(data,
							SuccessOrEntity.class);
					int status = successOrEntity.status;
					String str = successOrEntity.msg;

					if (status == 1) {
						msg.what = 200;
						msg.obj = str;
						handler.sendMessage(msg);
					} else {
						msg.what = 500;
						msg.obj = str;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 500;
					msg.obj = "亲，好像断网了哦";
					handler.sendMessage(msg);
				}

			}
		}).start();

	}
}
