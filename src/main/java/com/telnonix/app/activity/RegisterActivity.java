/*
 * Runs the sign-up screen: each click reads every input, then either requests an SMS code, opens
 * the user agreement, or validates the form and posts a registration on a background thread.
 * Worker threads report results by sending a Message whose what is SUCCEED, FAILED or LOGINSUCCEED
 * to the handler, which runs on the main thread and updates the UI. A successful registration
 * chains into login(). A successful login stores the user id, password and phone in shared
 * preferences, then closes both this screen and LoginActivity.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.LoginEntity;
import com.telnonix.app.entity.MMSEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.ToolUtils;
import com.telnonix.app.utils.UserUtils;

import java.net.URLEncoder;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivRegisterBack;
	private TextView tvGetCode;
	private TextView tvRegister;
	private TextView tv_register_userprotocol;
	private EditText etPhone;
	private EditText etMMS;
	private EditText etPwd;
	private EditText etRePwd;
	private CheckBox cbAgree;
	private EditText et_register_yaoqing;
	private int codeNum;
	private Gson gson;
	/**
	 * Set only by register(). The handler's SUCCEED case reads it to decide whether to log in,
	 * while getMMSCode() parses into its own local variable and leaves this field untouched.
	 */
	private MMSEntity mmsEntity;
	private Message message;
	/**
	 * Snapshots of the input fields, refreshed at the start of every onClick and read by the
	 * worker threads; login() later overwrites phone and pwd with values from the server response.
	 */
	private String phone;
	private String mms;
	private String pwd;
	private String repwd;
	private String yaoqing;
	private final String TAG = "RegisterActivity";
	/**
	 * Message codes used by all three worker threads. Because FAILED re-enables the get-code
	 * button, a failed registration or login also makes it clickable again.
	 */
	public static final int SUCCEED = 200;
	public static final int FAILED = 500;
	public final int LOGINSUCCEED = 1000;
	/**
	 * Filled from the login response and saved under the "token" preference when LOGINSUCCEED is
	 * handled.
	 */
	private int user_id;
	private LoginEntity loginEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		ivRegisterBack = (ImageView) findViewById(R.id.iv_register_back);
		tvGetCode = (TextView) findViewById(R.id.tv_register_clickcode);
		tvRegister = (TextView) findViewById(R.id.tv_register_clickregister);
		tv_register_userprotocol = (TextView) findViewById(R.id.tv_register_userprotocol);
		etPhone = (EditText) findViewById(R.id.et_register_phone);
		etMMS = (EditText) findViewById(R.id.et_register_mms);
		etPwd = (EditText) findViewById(R.id.et_register_pwd);
		etRePwd = (EditText) findViewById(R.id.et_register_repwd);
		et_register_yaoqing = (EditText) findViewById(R.id.et_register_yaoqing);
		cbAgree = (CheckBox) findViewById(R.id.cb_register_agree);

		tv_register_userprotocol.setOnClickListener(this);
		ivRegisterBack.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// All inputs are read on every click, whatever view was clicked, so register() and the
		// threads it starts see the text as it was at this click.
		phone = etPhone.getText().toString().trim();
		mms = etMMS.getText().toString().trim();
		pwd = etPwd.getText().toString().trim();
		repwd = etRePwd.getText().toString().trim();
		if (et_register_yaoqing.getText() != null) {

			yaoqing = et_register_yaoqing.getText().toString().trim();
		}
		Log.d("PHONE", phone);
		switch (v.getId()) {
		case R.id.iv_register_back:// 返回
			finish();
			break;
		case R.id.tv_register_clickcode:// 点击获取验证码
			// 验证手机号码的格式，选择将button设置为不可用的状态
			tvGetCode.setEnabled(false);
			codeNum = 0;
			// An invalid or empty number shows the 11-digit prompt and re-enables the button at
			// once. A valid one leaves it disabled until a FAILED message arrives, so a successful
			// send keeps it disabled.
			if (!TextUtils.isEmpty(phone)&& ToolUtils.isMobileNO(phone)) {
				if (codeNum <= 10) {
					// 获取验证码过程
					getMMSCode();
				}
			} else {
				ToastUtil.showShort(getBaseContext(), "请输入11位正确手机号");
				tvGetCode.setEnabled(true);
			}
			break;

		case R.id.tv_register_userprotocol:// 用户协议
			Intent intent1 = new Intent(this, UserProtocolActivity.class);
			// Flag value 1 and request code 100 go to the agreement screen; onActivityResult here
			// only calls the superclass, so its result is not acted on.
			intent1.setFlags(1);
			startActivityForResult(intent1, 100);
			break;
		case R.id.tv_register_clickregister:// 点击注册
			register();// 注册
			break;
		}
	}
	
	/**
	 * Created as an activity field on the main thread, so handleMessage runs there and may touch
	 * views and finish activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// SUCCEED comes from both the code request and registration; only a registration
			// result with status 1 stored in the mmsEntity field leads on to login().
			case SUCCEED:
				
				ToastUtil.showShort(getBaseContext(), (String) msg.obj);
				if (mmsEntity != null && mmsEntity.getStatus() == 1) {
					login();
				}
				break;
			case FAILED:
				ToastUtil.showShort(getBaseContext(), (String) msg.obj);
				tvGetCode.setEnabled(true);
				break;
			// By now phone and pwd hold the values copied from the login response, which may
			// differ from what was typed.
			case LOGINSUCCEED:
				SharedPreferencesUtil.saveToken(getApplication(), "token",
						user_id);
				SharedPreferencesUtil.saveSharePreString(getApplication(),
						"pwd", pwd);
				SharedPreferencesUtil.saveSharePreString(getApplication(),
						SharedPreferencesUtil.PHONE, phone);
				// Finishes the login screen held in LoginActivity's static instance as well as
				// this one, so the user goes back past both.
				LoginActivity.instance.finish();
				finish();
				break;

			}
		};
	};

	/**
	 * 发送短信验证码
	 */
	private void getMMSCode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A non-empty response is parsed as an MMSEntity. Status 1 means the code was
				// sent, any other status forwards the server's msg, and an empty response is
				// reported as a network failure.
				Message message = Message.obtain();
				String params = "phone=" + phone;
				String data = UserUtils.postMmsCode(params);
				Log.d(TAG, "-->" + data);
				if (!TextUtils.isEmpty(data)) {
					gson = new Gson();

					MMSEntity mmsEntity = gson.fromJson(data, MMSEntity.class);
					Log.d(TAG, "-->" + mmsEntity.toString());
					int status = mmsEntity.getStatus();
					String msg = mmsEntity.getMsg();
					Log.d(TAG, "-->" + status + msg);
					if (status == 1) {
						message.what = SUCCEED;
						message.obj = "已发送短信，请注意查看";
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

		}).start();

	}

	/**
	 * Called from the handler after a successful registration. It reuses the gson created by the
	 * registration thread, so it relies on register() having run first.
	 */
	private void login() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();
				// The password is URL-encoded so characters such as & or = inside it cannot split
				// the form body into extra parameters.
				String params = "phone=" + phone + "&password=" + URLEncoder.encode(pwd);
				String data = UserUtils.postLogin(params);
				if (!TextUtils.isEmpty(data)) {
					loginEntity = gson.fromJson(data, LoginEntity.class);
					int status = loginEntity.getStatus();
					String msg = loginEntity.getMsg();
					// These fields are written before status is checked, so they change even when
					// the login is rejected.
					user_id = loginEntity.getUSER_ID();
					phone = loginEntity.getPd().getPhone();
					pwd = loginEntity.getPd().getPassword();
					if (status == 1) {
						message.what = LOGINSUCCEED;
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
		}).start();
	}

	/**
	 * 注册操作
	 */
	private void register() {
		// Checks run in a fixed order: agreement, phone, code, password, confirmation. The first
		// failure shows its toast and stops without any network call.
		if (cbAgree.isChecked()) {
			if (!TextUtils.isEmpty(phone)&& ToolUtils.isMobileNO(phone)) {
				if (!TextUtils.isEmpty(mms)&& ToolUtils.isMMSCode(mms)) {
					if (!TextUtils.isEmpty(pwd)) {
						// Both passwords must be non-empty and equal; an empty confirmation and a
						// mismatched one get different toasts from the two branches below.
						if (!TextUtils.isEmpty(repwd) && pwd.equals(repwd)) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									Message message = Message.obtain();
									// The invitation text is appended as shareCode even when the
									// field is empty, in which case the body ends with
									// "shareCode=" and no value.
									String params = "phone=" + phone + "&code="
											+ mms + "&password=" + URLEncoder.encode(pwd)
											+ "&shareCode=" + yaoqing;
									String data = UserUtils.postRegister(params);
									Log.d(TAG, "-->" + data);
									if (!TextUtils.isEmpty(data)) {
										gson = new Gson();
										// Parsed into the field rather than a local because the
										// handler's SUCCEED case reads it to decide whether to
										// call login().
										mmsEntity = gson.fromJson(data,
												MMSEntity.class);
										int status = mmsEntity.getStatus();
										String msg = mmsEntity.getMsg();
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
							}).start();
						} else if (!TextUtils.isEmpty(repwd)) {
							ToastUtil.showShort(this, "您两次输入的密码不一致");
						} else {
							ToastUtil.showShort(this, "您还没有输入确认密码");
						}
					} else {
						ToastUtil.showShort(this, "您还没有输入密码");
					}
				} else {
					ToastUtil.showShort(this, "您还没有输入6位正确验证码");
				}
			} else {
				ToastUtil.showShort(this, "您还没有输入11位正确手机号");
			}

		} else {
			ToastUtil.showShort(this, "您还没有同意易快借用户协议");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
