/*
 * Password change screen: the old, new and repeated new passwords are checked on the main thread.
 * A worker thread then posts the phone and both passwords to the server and reports back through
 * the handler. The phone number comes from shared preferences saved under phone and defaults to
 * empty. On status 1 the server's message is toasted, the user is sent to LoginActivity with exit
 * set to true, and this screen closes. Any failure only shows a toast and leaves the fields for
 * another try. Cancel closes the screen and the forgot view opens SerachPwdActivity.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.ChangePwd;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

import java.net.URLEncoder;

/*
 * 修改密码的界面
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvChangeCancel;
	private TextView tvChangeDone;
	private TextView tvChangeForgetpwd;
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etConfirmPwd;
	private String oldPwd;
	private String newPwd;
	private String confirmPwd;
	private Gson gson;
	private Message message;
	/**
	 * Message codes shared between the worker thread and the handler.
	 */
	public static final int SUCCEED = 200;
	public static final int FAILED = 500;
	private static final String TAG = "ChangePwdActivity";
	/**
	 * Created with the no-argument constructor on the main thread, so the toasts and activity
	 * starts here run on that thread rather than on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCEED:
				ToastUtil.showShort(getBaseContext(), (String) msg.obj);
				Intent it = new Intent(ChangePwdActivity.this,LoginActivity.class);
				it.putExtra("exit", true);
				startActivity(it);
				finish();
				break;

			case FAILED:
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
		setContentView(R.layout.activity_change_pwd);
		this.tvChangeCancel = (TextView) findViewById(R.id.tv_change_pwd_cancel);
		this.tvChangeDone = (TextView) findViewById(R.id.tv_change_pwd_done);
		this.tvChangeForgetpwd = (TextView) findViewById(R.id.tv_change_pwd_forgetpwd);
		this.etConfirmPwd = (EditText) findViewById(R.id.et_change_pwd_againwrite);
		this.etNewPwd = (EditText) findViewById(R.id.et_change_pwd_writenewpwd);
		this.etOldPwd = (EditText) findViewById(R.id.et_change_pwd_writepwd);
		this.tvChangeCancel.setOnClickListener(this);
		this.tvChangeDone.setOnClickListener(this);
		this.tvChangeForgetpwd.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	// 修改密码界面的点击处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_pwd_cancel:// 取消
			finish();
			break;
		case R.id.tv_change_pwd_done:// 确认
			confirmpwd();
			break;
		case R.id.tv_change_pwd_forgetpwd:// 我要找回密码
			startActivity(new Intent(ChangePwdActivity.this, SerachPwdActivity.class));
			break;
		default:
			break;
		}

	}

	// 确认修改密码的点击处理
	private void confirmpwd() {
		// Inputs are trimmed, so leading and trailing spaces are dropped: "  abc " and "abc" count
		// as the same new password.
		oldPwd = this.etOldPwd.getText().toString().trim();
		newPwd = this.etNewPwd.getText().toString().trim();
		confirmPwd = this.etConfirmPwd.getText().toString().trim();
		final String phone = SharedPreferencesUtil.getSharePreString(getApplication(), "phone", "");
		// Checks run in the order old, new, confirm, then match, and only the first failure is
		// toasted; no request is sent unless all of them pass.
		if (!TextUtils.isEmpty(oldPwd)) {
			if (!TextUtils.isEmpty(newPwd)) {
				if (!TextUtils.isEmpty(confirmPwd)) {
					if (newPwd.equals(confirmPwd)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message message = Message.obtain();
								// 拼接
								String params = "phone" + "=" + phone + "&" + "old_password" + "=" + URLEncoder.encode(oldPwd) + "&"
										+ "new_password" + "=" + URLEncoder.encode(confirmPwd);
								String data = UserUtils.postPwd(params);
								// An empty or null reply is treated as no connection.
								if (!TextUtils.isEmpty(data)) {
									gson = new Gson();
									ChangePwd changePwd = gson.fromJson(data, ChangePwd.class);
									int status = changePwd.getStatus();
									String msg = changePwd.getMsg();
									// 1为成功
									if (status == 1) {
										message.what = SUCCEED;
										message.obj = msg;
										handler.sendMessage(message);
									} else {

										message.what = FAILED;
										message.obj = msg;
										handler.sendMessage(message);
									}
								} else {
									message.what = FAILED;
									message.obj = "亲，好像断网了哦";
									handler.sendMessage(message);
								}

							}
						}).

								start();
					} else {
						ToastUtil.showShort(getBaseContext(), "2次输入新密码不一致，请重新输入");
					}
				} else {
					ToastUtil.showShort(getBaseContext(), "确认密码不能为空");
				}
			} else {
				ToastUtil.showShort(getBaseContext(), "新密码不能为空");
			}
		} else {
			ToastUtil.showShort(getBaseContext(), "原始密码不能为空");
		}
	}
}
