/*
 * Fetches the stored user's borrow list with is_pay_off=0 and shows it in a ListView. initData
 * creates the Gson parser and calls getCardInfo, whose worker thread keeps the parsed result in a
 * field and posts 200 or 500 to the main-thread handler. On 200 the handler builds a SeletAdapter
 * over borrowList; on 500 it shows the message. A result code of 100 from a launched activity
 * opens MyInstallmentActivity with the five public loan fields as extras.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.adapter.SeletAdapter;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.TelnoNixAllListEnitty;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

public class SeletFenActivity extends BaseActivity implements View.OnClickListener{
   /**
    * Forwarded as extras by onActivityResult; this class never assigns them, so they carry
    * whatever was set on them before the result arrives.
    */
   public String borrow_amount;
   public String actual_pay_interest;
   public String borrow_all;
   public String order_id;
   public String borrow_id;
   private Gson gson;
	private Message message;
	private TelnoNixAllListEnitty telnoNixAllListEnitty;
    private ListView lv;
    private SeletAdapter seletAdapter;
	@Override
	public void initView() {
		setContentView(R.layout.activity_seletfen);
		lv = (ListView) findViewById(R.id.selet_list);
		
	}

	@Override
	public void initData() {
		gson = new Gson();
		getCardInfo();
	}

	@Override
	public void onClick(View v) {
		
		
	}
	/**
	 * Case 200 reads telnoNixAllListEnitty, written by the worker thread, and lv, set in initView,
	 * so both must be in place before the message is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				seletAdapter = new SeletAdapter(SeletFenActivity.this, telnoNixAllListEnitty.borrowList);
				lv.setAdapter(seletAdapter);
				break;
			case 500:
				ToastUtil.showShort(SeletFenActivity.this, (String) msg.obj);
				break;

			}
		};
	};
	

	public void getCardInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				message = Message.obtain();

				// The user id falls back to 0 when none has been saved.
				int id = SharedPreferencesUtil.getToken(getApplication(),
						"token", 0);
				String params = "is_pay_off=0&user_id=" + id;
				String data = UserUtils.getBorrowList(params);
				Log.d("data", String.valueOf(data));
				if (!TextUtils.isEmpty(data)) {
					telnoNixAllListEnitty = gson.fromJson(data,
							TelnoNixAllListEnitty.class);
					int status = telnoNixAllListEnitty.status;
					String msg = telnoNixAllListEnitty.msg;
					
					// Status 1 sends 200 with the list already stored in the field; any other
					// status sends 500 with the server's msg, and an empty response sends 500 with
					// a network-failure text.
					if (status == 1) {
						message.what = 200;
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so any launched activity finishing with
		// code 100 opens the installment screen.
		switch (resultCode) {
		case 100:
			Intent intent = new Intent(this, MyInstallmentActivity.class);
			intent.putExtra("borrow_amount", borrow_amount);
			intent.putExtra("actual_pay_interest", actual_pay_interest);
			intent.putExtra("borrow_all", borrow_all);
			intent.putExtra("order_id", order_id);
			intent.putExtra("borrow_id", borrow_id);
			startActivity(intent);
			break;
		}
		
	}
 
}
