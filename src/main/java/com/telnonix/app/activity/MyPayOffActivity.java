/*
 * Shows what is left to pay on a staged order and starts its payoff. initData takes the total and
 * order id from the Intent extras, then getPayList fetches the payoff figures on a worker thread.
 * The reply is parsed into yiFenQiPayOffEntity, and the handler copies its totals to the screen on
 * the main thread. Tapping the pay-off button only does something once that entity exists and a
 * card is chosen. The card lives in UserData and is chosen in BankCardActivity. onRestart shows
 * its name again when the user comes back.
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
import com.telnonix.app.entity.YiFenQiPayOffEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

public class MyPayOffActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivMyPayOffBack;
	private TextView huanQing;
	private TextView tv_mypayoff_loannum;
	private TextView tv_mypayoff_servernum;
	private TextView tv_mypayoff_intersetnum;
	private TextView tv_mypayoff_allmoneynum;
	private TextView tv_mypayoff_cardname;
	private ImageView iv_mypayoff_next;
	private Gson gson;
	private Intent intent;
	private String topay;
	private String order_id;
	private String borrow_amonut;
	private String borrow_all;
	private String actual_pay_interest;
	/**
	 * Written by getPayList's worker thread before it posts 200, and read by the handler, the
	 * click path and getCardPay; it stays null while the reply has not arrived or was empty.
	 */
	private YiFenQiPayOffEntity yiFenQiPayOffEntity;
	private String cardId;
	private SuccessOrEntity successOrEntity;

	/**
	 * Runs on the main thread. Worker threads post 200 when the pay list has loaded or the card
	 * payment is accepted, or 500 with a message to show as a toast.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// msg.obj is the server's msg text, so a status-1 reply whose msg is null leaves
				// the amounts unchanged; a 200 from getCardPay repaints the same pay-list values.
				if(msg.obj != null){
					// The loan figure comes from the borrow_all extra, not from the pay-list
					// reply.
					tv_mypayoff_loannum.setText(borrow_all);
					tv_mypayoff_intersetnum.setText(yiFenQiPayOffEntity.totalInterest);
					tv_mypayoff_allmoneynum.setText(yiFenQiPayOffEntity.totalAmount);
				}
				break;

			case 500:
				ToastUtil.showShort(getBaseContext(), (String)msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(){
		setContentView(R.layout.activity_my_pay_off);
		tv_mypayoff_loannum = (TextView) findViewById(R.id.tv_mypayoff_loannum);
		tv_mypayoff_servernum = (TextView) findViewById(R.id.tv_mypayoff_servernum);
		tv_mypayoff_intersetnum = (TextView) findViewById(R.id.tv_mypayoff_intersetnum);
		tv_mypayoff_allmoneynum = (TextView) findViewById(R.id.tv_mypayoff_allmoneynum);
		tv_mypayoff_cardname = (TextView) findViewById(R.id.tv_mypayoff_cardname);
		iv_mypayoff_next = (ImageView) findViewById(R.id.iv_mypayoff_next);
		ivMyPayOffBack = (ImageView) findViewById(R.id.iv_mypayoff_back);
		huanQing = (TextView) findViewById(R.id.tv_mypayoff_huanqing);

		ivMyPayOffBack.setOnClickListener(this);
		huanQing.setOnClickListener(this);
		iv_mypayoff_next.setOnClickListener(this);
	}

	@Override
	public void initData(){
		// With no card chosen yet, the name field keeps its layout text.
		if (UserData.bankCardNow != null) {
			tv_mypayoff_cardname.setText(UserData.bankCardNow.getBankName());
		}
		gson = new Gson();
		intent = getIntent();
		// Without extras, order_id stays null and getPayList sends "order_id=null".
		if(intent.getExtras() != null){
			borrow_all = intent.getExtras().getString("borrow_all");
			order_id = intent.getExtras().getString("stage_order_id");
			actual_pay_interest = intent.getExtras().getString("yue_gong_amount");
		}
		getPayList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (UserData.bankCardNow != null) {
			tv_mypayoff_cardname.setText(UserData.bankCardNow.getBankName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mypayoff_back:
			finish();
			break;

		case R.id.iv_mypayoff_next:
			startActivity(new Intent(this,BankCardActivity.class));
			break;

		case R.id.tv_mypayoff_huanqing:
			// The card check comes first, so without a card the user sees the prompt even before
			// the pay list has loaded.
			if (UserData.bankCardNow == null) {
				ToastUtil.showShort(this, "请先选择银行卡");
			}else if(yiFenQiPayOffEntity != null){
				// Until the pay list has arrived the tap does nothing. The payment request runs on
				// its own thread and is not awaited, so UnifyPayActivity opens at once.
				getCardPay();
				Intent intent =new Intent(this,UnifyPayActivity.class);

				if(yiFenQiPayOffEntity != null){
					// Passes the server's totalAmount rather than the borrow_all extra, so the
					// next screen shows the figure returned by the pay list.
					intent.putExtra("borrow_all", yiFenQiPayOffEntity.totalAmount);
					intent.putExtra("stage_order_id", order_id);
				}
				startActivity(intent);
			}
			break;


		}
	}

	/**
	 * Sends the card payment from a worker thread. A status of 1 posts 200, which refreshes the
	 * amounts. Any other status, or an empty reply, posts 500.
	 */
	private void getCardPay() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				// The user id is the int stored under "token", or 0 if nothing is stored.
				int user_id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
				// The card id is read from UserData when the thread runs, so a card changed in
				// between is the one charged.
				cardId = UserData.bankCardId;
				// For user 12, order A1, card 3 and total 500.00 this builds
				// "user_id=12&order_id=A1&card_id=3&totalAmount=500.00".
				String param = "user_id="+user_id+"&order_id="+order_id+"&card_id="+cardId+"&totalAmount="+yiFenQiPayOffEntity.totalAmount;
				String data = UserUtils.getCardPay(param);
				if(!TextUtils.isEmpty(data)){
					successOrEntity = gson.fromJson(data, SuccessOrEntity.class);
					int status = successOrEntity.status;
					String str = successOrEntity.msg;
					
					if(status == 1){
						msg.what = 200;
						msg.obj = str;
						handler.sendMessage(msg);
					}else{
						msg.what = 500;
						msg.obj = str;
						handler.sendMessage(msg);
					}
				}else{
					msg.what = 500;
					msg.obj = "亲，好像断网了哦";
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * Fetches the payoff figures for order_id on a worker thread. A status of 1 posts 200 and any
	 * other status posts 500 with the server's msg. An empty reply posts 500 with a fixed
	 * network-failure text.
	 */
	private void getPayList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String param = "order_id="+order_id;
				String data = UserUtils.getPayList(param);
				Log.d("data",""+data);
				if(!TextUtils.isEmpty(data)){
					// The field is set before the message is sent, so the handler can read
					// totalInterest and totalAmount when it handles 200.
					yiFenQiPayOffEntity = gson.fromJson(data, YiFenQiPayOffEntity.class);
					int status = yiFenQiPayOffEntity.status;
					String str = yiFenQiPayOffEntity.msg;
					

					if(status == 1){
						msg.what = 200;
						msg.obj = str;
						handler.sendMessage(msg);
					}else{
						msg.what = 500;
						msg.obj = str;
						handler.sendMessage(msg);
					}
				}else{
					msg.what = 500;
					msg.obj = "亲，好像断网了哦";
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

}
