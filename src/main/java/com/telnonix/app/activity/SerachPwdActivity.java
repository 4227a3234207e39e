/*
 * Lets a user reset the login password by phone. One button requests an SMS code for the typed
 * number, and another validates phone, code and the twice-typed new password, then posts them.
 * Every click first copies the four trimmed field texts into fields, and the checks and worker
 * threads read those copies. Requests run on plain threads, parse the JSON reply with Gson, and
 * post SUCCEED or FAILED with toast text to the handler. A change reply with status 1 stores the
 * new password in shared preferences and closes the screen.
 */
package com.telnonix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.ChangeLoginPwdEntity;
import com.telnonix.app.entity.MMSEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.ToolUtils;
import com.telnonix.app.utils.UserUtils;

import java.net.URLEncoder;

/**
 * 功能: 找回登录密码
 */
public class SerachPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSerachCancel;
    private TextView tvSerachDone;
    private TextView tvGetMMS;
    private EditText etPhone;
    private EditText etMMSCode;
    private EditText etNewPwd;
    private EditText etReNewPwd;

    /**
     * Snapshots of the trimmed input, refreshed at the start of every click and read later by the
     * worker threads instead of the views.
     */
    private String phone;
    private String mmsCode;
    private String newPwd;
    private String reNewPwd;
    private String pwd;

    private Gson gson;
    /**
     * Message codes the worker threads post to the handler; msg.obj always carries the toast text.
     */
    public static final int SUCCEED = 200;
    public static final int FAILED = 500;
    private static final String TAG = "SerachPwdActivity";
    private Message message;

    /**
     * Last parsed reply of the change request, written on a worker thread and read by the handler
     * to decide whether to save and close.
     */
    private ChangeLoginPwdEntity changeLoginPwdEntity;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * toasts and finish calls below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    // A successful code request also arrives as SUCCEED, so this check on the
                    // change reply keeps a code request from saving the password or closing the
                    // screen while no status-1 change reply is held.
                    if (changeLoginPwdEntity != null && changeLoginPwdEntity.getStatus() == 1) {
                        SharedPreferencesUtil.saveSharePreString(getApplication(), "pwd", newPwd);
                        finish();
                    }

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
        setContentView(R.layout.activity_serach_pwd);
        tvSerachCancel = (TextView) findViewById(R.id.tv_serach_pwd_cancel);
        tvSerachDone = (TextView) findViewById(R.id.tv_serch_pwd_done);
        tvGetMMS = (TextView) findViewById(R.id.tv_serach_getmmscode);

        etPhone = (EditText) findViewById(R.id.et_serach_phone);
        etMMSCode = (EditText) findViewById(R.id.et_serach_code);
        etNewPwd = (EditText) findViewById(R.id.et_serach_newpwd);
        etReNewPwd = (EditText) findViewById(R.id.et_serach_confirmpwd);

        tvSerachDone.setOnClickListener(this);
        tvSerachCancel.setOnClickListener(this);

        tvGetMMS.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // All four fields are read even for cancel, so the snapshots are current before
        // confirmChange or getMMSCode uses them.
        phone = etPhone.getText().toString().trim();
        mmsCode = etMMSCode.getText().toString().trim();
        newPwd = etNewPwd.getText().toString().trim();
        reNewPwd = etReNewPwd.getText().toString().trim();

        switch (v.getId()) {
            case R.id.tv_serach_pwd_cancel://取消
                finish();
                break;
            case R.id.tv_serch_pwd_done:// 完成
                confirmChange();
                break;
            case R.id.tv_serach_getmmscode:// 获取验证码
                // A code is requested only for a non-empty number that ToolUtils.isMobileNO
                // accepts; otherwise only a toast appears and nothing is sent.
                if (TextUtils.isEmpty(phone) || !ToolUtils.isMobileNO(phone)) {
                    ToastUtil.showShort(getBaseContext(), "请输入11位正确手机号");
                } else {
                    pwd = newPwd;
                    getMMSCode();
                }

                break;
        }
    }

    /**
     * 确定更改
     */
    private void confirmChange() {
        // Checks run in a fixed order: phone, code, new password, confirmation, match. The first
        // failure shows its toast and nothing is posted; e.g. a valid phone and code with "abc123"
        // and "abc124" reach the match test and get the mismatch toast.
        if (TextUtils.isEmpty(phone) || !ToolUtils.isMobileNO(phone)) {
            ToastUtil.showShort(getBaseContext(), "请输入11位正确手机号");
        } else {
            if (!TextUtils.isEmpty(mmsCode) && ToolUtils.isMMSCode(mmsCode)) {
                if (!TextUtils.isEmpty(newPwd)) {
                    if (!TextUtils.isEmpty(reNewPwd)) {
                        if (newPwd.equals(reNewPwd)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = Message.obtain();
                                    // Only the password is URL-encoded, so "a b&c" is sent as
                                    // "a+b%26c"; phone and code are appended as typed after
                                    // passing their validators.
                                    String params = "phone=" + phone +
                                            "&code=" + mmsCode +
                                            "&password=" + URLEncoder.encode(newPwd);
                                    // A null or empty result is treated as lost connectivity and
                                    // reported with the offline toast.
                                    String data = UserUtils.postChangeLoginPwd(params);

                                    Log.d(TAG, "发送给服务器的信息phone=" + phone);
                                    Log.d(TAG, "确认修改密码返回的数据-->" + data);

                                    if (!TextUtils.isEmpty(data)) {
                                        gson = new Gson();
                                        // Kept in the field rather than a local so the handler can
                                        // read its status.
                                        changeLoginPwdEntity = gson.fromJson(data, ChangeLoginPwdEntity.class);
                                        int status = changeLoginPwdEntity.getStatus();
                                        String msg = changeLoginPwdEntity.getMsg();
                                        if (status == 1) {
                                            message.what = SUCCEED;
                                            message.obj = "修改密码成功";
                                            handler.sendMessage(message);
                                            // Finishing here does not drop the queued SUCCEED
                                            // message, so the handler still runs, saves the
                                            // password and calls finish again.
                                            finish();
                                        } else {
                                            message.what = FAILED;
                                            // On any status other than 1, the server's own message
                                            // text is shown.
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

                        } else {
                            ToastUtil.showShort(getBaseContext(), "2次输入新密码不一致，请重新输入");
                        }

                    } else {
                        ToastUtil.showShort(getBaseContext(), "请输入确认密码");
                    }

                } else {
                    ToastUtil.showShort(getBaseContext(), "请输入新密码");
                }
            } else {
                ToastUtil.showShort(getBaseContext(), "请输入6位验证码");
            }
        }
    }


    /**
     * 获取验证码
     */
    private void getMMSCode() {
        // Posts only the phone number. Status 1 gives a fixed "SMS sent" toast, another status
        // shows the server message, and an empty reply shows the offline toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                String params = "phone=" + phone;
                String data = UserUtils.postMmsCode(params);
                Log.d(TAG, "获取短信验证码返回数据-->" + data);
                if (!TextUtils.isEmpty(data)) {
                    gson = new Gson();
                    // The reply stays in a local, so changeLoginPwdEntity and the handler's
                    // save-and-close check are not affected by code requests.
                    MMSEntity mmsEntity = gson.fromJson(data, MMSEntity.class);
                    int status = mmsEntity.getStatus();
                    String msg = mmsEntity.getMsg();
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


}
