/*
 * Shows an agreement page in a WebView chosen by the launching Intent's flags. Type 1 loads a
 * bundled HTML asset. Types 2 to 4 POST a form built from Intent extras and the stored phone to
 * server URLs. The accept button returns result 100 and finishes; the other button finishes
 * without setting a result. Private helpers post the same kinds of parameter strings through
 * UserUtils on background threads.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.Constants;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.UserUtils;

public class UserProtocolActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 是否阅读过
	 */
	private boolean read;
	private TextView user_pro_go, user_pro_over;
	private WebView webView;
	private Intent intent;
	private int type;
	/**
	 * Read from extras in initData; they stay null when the Intent has no extras.
	 */
	private String borrowAmount, interest, yueGongAmount, qishu, order_id;
	private Message message;
	String phone;

	@Override
	public void initView() {
		setContentView(R.layout.activity_userprotocol);
		user_pro_go = (TextView) findViewById(R.id.user_pro_go);
		user_pro_over = (TextView) findViewById(R.id.user_pro_over);
		webView = (WebView) findViewById(R.id.webView);
		user_pro_go.setOnClickListener(this);
		user_pro_over.setOnClickListener(this);
	}

	@Override
	public void initData() {
		intent = getIntent();
		// Flags serve as the agreement type for the switch below.
		type = intent.getFlags();
		if (intent.getExtras() != null) {
			borrowAmount = intent.getExtras().getString("borrowAmount");

			interest = intent.getExtras().getString("interest");
			yueGongAmount = intent.getExtras().getString("yueGongAmount");
			qishu = intent.getExtras().getString("qishu");
			order_id = intent.getExtras().getString("order_id");
		}
		// Falls back to "0" when no phone was saved.
		phone = SharedPreferencesUtil.getSharePreString(getApplication(),
				"phone", "0");

		// Any type outside 1 to 4 leaves the WebView empty.
		switch (type) {
		case 1: // 注册协议
			webView.loadUrl("file:///android_asset/zhuCe.html");
			break;
		case 2: // 借款协议
			// Form body, for example phone "0" and borrowAmount "500" give
			// "phone=0&borrowAmount=500".
			String postData = "phone=" + phone + "&borrowAmount=" + borrowAmount;
			// postUrl sends the bytes as the POST body.
			webView.postUrl(Constants.BaseUrl + Constants.User.JieProtocol,
					postData.getBytes());
			break;
		case 3: // 分期协议
			String fenpostData = "interest=" + interest + "&yueGongAmount="
					+ yueGongAmount + "&qishu=" + qishu + "&phone=" + phone
					+ "&borrowAmount=" + borrowAmount;
			Log.d("postdata", fenpostData);
			webView.postUrl(Constants.BaseUrl + Constants.User.FenProtocol,
					fenpostData.getBytes());
			break;
		case 4:// 借款直接分期
			String jieToFentData = "phone=" + phone + "&order_id=" + order_id;
			webView.postUrl(Constants.BaseUrl + Constants.User.JieToFen,
					jieToFentData.getBytes());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_pro_go:
			// Result 100 tells the caller the user accepted. Finishing without setResult, as the
			// other button does, leaves the caller with RESULT_CANCELED.
			setResult(100);
			finish();
			break;
		case R.id.user_pro_over:
			finish();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	// 借款协议
	private void toJiePro() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The phone is read again from preferences on the worker thread rather than taken
				// from the field.
				String phone = SharedPreferencesUtil.getSharePreString(
						getApplication(), "phone", "0");
				String params = "phone=" + phone + "&borrowAmount="
						+ borrowAmount;
				UserUtils.postJiePro(params);
			}
		}).start();
	}

	// 分期协议
	private void toFenPro() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String phone = SharedPreferencesUtil.getSharePreString(
						getApplication(), "phone", "0");
				String params = "interest=" + interest + "&yueGongAmount="
						+ yueGongAmount + "&qishu=" + qishu + "&phone=" + phone
						+ "&borrowAmount=" + borrowAmount;
				UserUtils.postFenPro(params);
			}
		}).start();
	}

	// 借款直接分期
	private void toJieToFen() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String phone = SharedPreferencesUtil.getSharePreString(
						getApplication(), "phone", "0");
				// Built like the type 4 page body, but sent through postJiePro.
				String params = "phone=" + phone + "&order_id=" + order_id;
				UserUtils.postJiePro(params);
			}
		}).start();
	}

}
