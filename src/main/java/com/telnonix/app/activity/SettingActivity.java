/*
 * Settings screen for logout, login-password change, the gesture-lock entry and the pay password.
 * initData starts a background query with operation "4" whose reply sets isApplyPwd. The
 * pay-password row then opens the change dialog when that flag is true and the set dialog
 * otherwise. Each dialog gathers six-character input through text watchers, copies it into
 * newPayPassword or oldPayPassword, and calls payPassWord with its operation code. That method
 * posts phone, both passwords and the code, parses the reply with Gson and routes toast text to
 * the handler. The gesture switch state is written to shared preferences in onDestroy.
 */
package com.telnonix.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.HomeActivity;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.RuPassWordEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

/**
 * 功能: 设置activity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private RelativeLayout rlChangeLoginPwd;
    private RelativeLayout rlChangeGuester;
    private RelativeLayout rl_setting_paypwd;

    private TextView tvExit;
    private Switch chenge_off;
    /**
     * Fallback array for getInts on "run". Its single 0 makes the gesture row treat a missing
     * stored value as "no gesture yet".
     */
    private int[] def;
    private final int ISPAYPWD=1000;
    /**
     * PAYPWD carries the server's resultMsg and FAILED the offline text. The handler shows both as
     * toasts.
     */
    private final int PAYPWD=2000;
    private String operationType;
    private final int FAILED=100;
    private Message message;

    private Gson gson = new Gson();
    private RuPassWordEntity ruPassWordEntity;

    private String ruPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        ivBack = (ImageView) findViewById(R.id.iv_setting_back);
        rlChangeLoginPwd = (RelativeLayout) findViewById(R.id.rl_setting_changpwd);
        rlChangeGuester = (RelativeLayout) findViewById(R.id.rl_setting_changgesture);
        rl_setting_paypwd = (RelativeLayout) findViewById(R.id.rl_setting_paypwd);
        tvExit = (TextView) findViewById(R.id.tv_setting_exit);
        chenge_off = (Switch) findViewById(R.id.chenge_off);

        tvExit.setOnClickListener(this);
        rlChangeLoginPwd.setOnClickListener(this);
        rlChangeGuester.setOnClickListener(this);
        rl_setting_paypwd.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // 查询支付密码信息
        payPassWord("4");

        // Restores the gesture switch from "chenge", defaulting to off on first run.
        chenge_off.setChecked(SharedPreferencesUtil.getSharePreBoolean(getApplication(), "chenge", false));
        def = new int[1];
        def[0] = 0;

        gson = new Gson();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_back:
                finish();
                break;
            case R.id.rl_setting_changpwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.rl_setting_changgesture:
                // With the switch on and a non-zero first value under "run", the row opens
                // ChangeGestureActivity. With the switch on and no value (the fallback gives 0),
                // it opens NewChengeActivity. With the switch off, nothing happens.
                if (chenge_off.isChecked() && SharedPreferencesUtil.getInts(getApplication(), "run", def)[0] != 0) {
                    startActivity(new Intent(this, ChangeGestureActivity.class));
                } else if (chenge_off.isChecked()) {
                    startActivity(new Intent(this, NewChengeActivity.class));
                }
                break;
            case R.id.rl_setting_paypwd:// 支付密码
                // isApplyPwd stays false until the "4" reply lands, so a click before that shows
                // the set dialog.
                if(isApplyPwd){
                    showChangePayPwdDialog();
                }else {
                    showSetPayPwdDialog();
                }
                break;
            case R.id.tv_setting_exit:

                // 清除保存token
                SharedPreferencesUtil.saveToken(getApplication(), "token", 0);
                // 清除保存登录数据
                SharedPreferencesUtil.saveSharePreInt(getApplication(), "info", 0);

                // HomeActivity.instance must be non-null here. The current home screen is finished
                // through that static field before a fresh one is started with the "exit" extra.
                Intent it = new Intent(this, HomeActivity.class);
                it.putExtra("exit", true);
                HomeActivity.instance.finish();
                startActivity(it);
                finish();
                break;
        }
    }

    /**
     * 保存手势开关状态
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persisting here means the switch state only reaches preferences when the screen is
        // destroyed. Turning it off also saves null under "run".
        SharedPreferencesUtil.saveSharePreBoolean(getApplication(), "chenge", chenge_off.isChecked());
        if (!chenge_off.isChecked())
            SharedPreferencesUtil.saveInts(getApplication(), "run", null);
    }
    
    /**
     * Both passwords start as "1" and go out with every operation, including the "4" query. Each
     * dialog overwrites only the ones its flow uses, and the values persist between calls.
     */
    private String newPayPassword="1";
    private String oldPayPassword="1";
    private boolean read=false;
    private boolean isApplyPwd=false;
    private boolean applyPwd=false;
    private void payPassWord(final String operationType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message= Message.obtain();
                // Phone comes from preferences, defaulting to "0" when none is stored.
                String phone = SharedPreferencesUtil.getSharePreString(getApplication(), "phone", "0");
                // Unlike the login-password reset, the pay passwords are appended without URL
                // encoding.
                String params="phone="+phone+"&newPayPassword="+newPayPassword+"&oldPayPassword="+oldPayPassword+"&operationType="+operationType;
                String data = UserUtils.payPassWord(params);


                if(!TextUtils.isEmpty(data)){
                    ruPassWordEntity = gson.fromJson(data, RuPassWordEntity.class);
                    switch (operationType){
                        case "4":
                            // The query result only sets the flag that decides which dialog the
                            // pay-password row opens.
                            isApplyPwd=ruPassWordEntity.toPay();
                            break;
                        case "2":
                            // After a set request, toPay() refreshes isApplyPwd. A toast appears
                            // only when it is false, so a successful set is silent and the next
                            // row click opens the change dialog.
                            isApplyPwd=ruPassWordEntity.toPay();
                            if(!isApplyPwd){
                                message.what=PAYPWD;
                                message.obj=ruPassWordEntity.resultMsg;
                                handler.sendMessage(message);
                            }
                            break;
                        // Every other code, i.e. "1" and "3" from the dialogs, always toasts the
                        // server's resultMsg whatever the outcome.
                        default:
                            String msg = ruPassWordEntity.resultMsg;
                            message.what=PAYPWD;
                            message.obj=msg;
                            handler.sendMessage(message);
                            break;
                    }
                }else{
                    message.what=FAILED;
                    message.obj="亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
    /**
     * FAILED and PAYPWD are shown the same way, and messages with any other code are ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FAILED:
                    ToastUtil.showShort(SettingActivity.this,(String)msg.obj);
                    break;
                case PAYPWD:
                    ToastUtil.showShort(SettingActivity.this,(String)msg.obj);
                    break;
            }
        }
    };
    /**
     * Non-cancelable dialog whose back icon dismisses it. When the trimmed input reaches exactly
     * six characters, it is stored in ruPwd and, if no pay password exists yet, sent as
     * newPayPassword with operation "2". The dialog closes either way.
     */
    private void showSetPayPwdDialog() {
        final RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_newpaypwd, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(item);
        final AlertDialog alertDialog = builder.show();
        final EditText editText=(EditText)item.findViewById(R.id.setting_newpwd);
        ImageView imageView=(ImageView)item.findViewById(R.id.setting_newpaypwd_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit. Typing "12345" does nothing; the sixth
                // character triggers the request and dismissal.
                if(editText.getText().toString().trim().length()==6){
                    ruPwd=editText.getText().toString().trim();
                    if (!isApplyPwd) {
                        newPayPassword = ruPwd;
                        payPassWord("2");
                    }
                    Log.d("rupwd", "length=" + ruPwd.length());
                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Same pattern as the set dialog, but six characters become oldPayPassword and go out with
     * operation "1", only while isApplyPwd is true.
     */
    private void showEnterPayPwdDialog() {
        final RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_paypwd, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(item);
        final AlertDialog alertDialog = builder.show();
        final EditText editText=(EditText)item.findViewById(R.id.setting_etpwd);
        ImageView imageView=(ImageView)item.findViewById(R.id.setting_newpaypwd_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editText.getText().toString().trim().length()==6){
                    ruPwd=editText.getText().toString().trim();
                    if (isApplyPwd) {
                        oldPayPassword = ruPwd;
                        payPassWord("1");
                    }
                    Log.d("rupwd", "length=" + ruPwd.length());
                    alertDialog.dismiss();
                }
            }
        });

    }
    /**
     * Two-field dialog for the old and new pay passwords. Each watcher copies its own
     * six-character input, then sends "3" once both fields hold six characters. Whichever field
     * completes second triggers the single request and closes the dialog; e.g. old "111111" typed
     * first is stored, and finishing new "222222" stores it and sends.
     */
    private void showChangePayPwdDialog(){
        final RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_setpaypwd, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(item);
        final AlertDialog alertDialog = builder.show();
        final EditText editText=(EditText)item.findViewById(R.id.setting_oldpwd);
        final EditText editText2=(EditText)item.findViewById(R.id.setting_setnewpwd);
        ImageView imageView=(ImageView)item.findViewById(R.id.setting_setpwd_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editText.getText().toString().trim().length()==6){
                    String ruold=editText.getText().toString().trim();
                    // The copy depends on isApplyPwd, which this dialog's entry path requires, so
                    // otherwise the previous oldPayPassword value would be sent.
                    if (isApplyPwd) {
                        oldPayPassword = ruold;
                    }
                   if(editText.getText().toString().trim().length()==6&&editText2.getText().toString().trim().length()==6){
                       payPassWord("3");
                       alertDialog.dismiss();
                   }
                }
            }
        });
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editText2.getText().toString().trim().length()==6){
                    String runew=editText2.getText().toString().trim();
                    if (isApplyPwd) {
                        newPayPassword = runew;
                    }
                    // Both lengths are rechecked because this watcher only knows its own field is
                    // complete.
                    if(editText.getText().toString().trim().length()==6&&editText2.getText().toString().trim().length()==6){
                        payPassWord("3");
                        alertDialog.dismiss();
                    }
                }
            }
        });

    }
}
