/*
 * Drives an installment-loan screen. A worker thread loads the user's card limits and unpaid
 * bills, and a main-thread Handler shows them. The user picks an amount with a seek bar (1000 plus
 * steps of 500) and a term with a range bar; each change recomputes the monthly principal,
 * interest and service figures. Tapping withdraw opens a protocol screen. Its result leads through
 * a bank-card check and a pay-password dialog before applyStage submits the loan. Shared fields
 * such as amount_count, qishu, isApplyPwd and applyPwd carry state between the listeners, the
 * dialogs and the worker threads, which report back only by message codes.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.adapter.FenZhangDanAdapter;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.RuPassWordEntity;
import com.telnonix.app.entity.SuccessOrEntity;
import com.telnonix.app.entity.YiFenQiAllListEntity;
import com.telnonix.app.entity.YiFenQiCardInfoEntity;
import com.telnonix.app.bangebar.RangeBar;
import com.telnonix.app.utils.CalculateUtils;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

import java.util.ArrayList;

/**
 * The activity is itself the click, seek-bar and range-bar listener; initView registers this one
 * instance on each control, so onClick, onProgressChanged and onIndexChangeListener all branch on
 * view ids.
 */
public class YiFenQiActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RangeBar.OnRangeBarChangeListener {
    private static final String TAG = "YiFenQiActivity";
    private YiFenQiAllListEntity yiFenQiAllListEntity;
    private YiFenQiCardInfoEntity yiFenQiCardInfoEntity;
    private SuccessOrEntity successOrEntity;
    private SeekBar yifenqidaozhang;
    private RangeBar qishuBar;
    private TextView tvYiFenQiTiXian;
    private TextView tvYuegong;
    private TextView tvYueService;
    private TextView tvpayNum;
    private TextView tvavailableAmount;
    private TextView tvauthorizedAmount;
    private TextView tvborrowAmountTotal;
    private TextView tvhuankuanquShu;
    private TextView tvborrowTimes;
    private TextView tv_yifenqi_mixnum;
    private TextView tv_yifenqi_userbank;
    private RelativeLayout rl_yifenqi_autopay;
    /**
     * Raw list taken from yiFenQiAllListEntity.result; it is replaced, together with a new
     * adapter, on every SUCCEED message.
     */
    private ArrayList arrayList;
    private ListView lv;
    private FenZhangDanAdapter fenZhangDanAdapter;
    private ImageView ivBackground;
    private ImageView iv_yifenqi_back;
    private TextView changeBank;
    /**
     * One Gson instance, used by every worker thread to parse responses.
     */
    private Gson gson = new Gson();
    private String cardId;
    private Message message;
    /**
     * Starts at 3, the same value the range bar's index 0 maps to, so the defaults match the bar's
     * starting position.
     */
    private int qishu = 3;
    private int borrow_id;//借款编号
    /**
     * The field initializers below derive the monthly principal and interest from these defaults
     * (1000 over 3 periods). A withdraw before either control moves therefore still sends values
     * consistent with amount_count and qishu.
     */
    private int amount_count = 1000;//借款金额
    private String yue_gong_amount = CalculateUtils.yueBenjin(amount_count, qishu);//每月还款本金
    private String interest = CalculateUtils.yueLixi(amount_count, qishu) + "";//每月还款利息
    private String service_charge;
    /**
     * These constants are message codes for the Handler; FAILED carries a String to toast, while
     * SUCCEED carries a YiFenQiCardInfoEntity.
     */
    public static final int SUCCEED = 200;//成功
    public static final int FAILED = 500;//失败
    /**
     * APPLY is both the request code for the protocol screen and the Handler code for a successful
     * applyStage response.
     */
    public final int APPLY = 100;
    public final int APPLYPWD = 800;
    private String ruPwd;
    private String oldPayPassword;
    private String newPayPassword;
    private RuPassWordEntity ruPassWordEntity;
    private String operationType;
    private ImageView im;
    /**
     * Set from a worker thread by the operation "4" response and read on the main thread by
     * apply() to choose between the entry dialog and the set-password dialog.
     */
    private boolean isApplyPwd = false;
    /**
     * Set from the operation "1" response; the APPLYPWD branch submits the loan only while this is
     * true.
     */
    private boolean applyPwd = false;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity and its
     * handleMessage runs on the UI thread, where the views may be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    if (msg.obj != null) {
                        yiFenQiCardInfoEntity = (YiFenQiCardInfoEntity) msg.obj;
                        UserData.yiFenQiCardInfoEntity = yiFenQiCardInfoEntity;
                        tvavailableAmount.setText(yiFenQiCardInfoEntity.availableAmount);
                        tvauthorizedAmount.setText(yiFenQiCardInfoEntity.authorizedAmount);
                        tvborrowAmountTotal.setText(yiFenQiCardInfoEntity.borrowAmountTotal);
                        tvborrowTimes.setText(yiFenQiCardInfoEntity.borrowTimes);
                        // Seek-bar steps are 500 above a floor of 1000. For example,
                        // availableAmount 5000 gives (5000-1000)/500 = 8 steps, and progress 8
                        // maps back to 1000+8*500 = 5000. Integer division drops remainders, so
                        // 5200 also gives 8.
                        yifenqidaozhang.setMax((Integer.parseInt(yiFenQiCardInfoEntity.availableAmount) - 1000) / 500);
                        // The minimum label is filled in only when the authorized amount is
                        // non-zero.
                        if (Integer.parseInt(yiFenQiCardInfoEntity.authorizedAmount) != 0) {
                            tv_yifenqi_mixnum.setText("1000");
                        }
                        // The bill list is parsed on the same worker pass as the card info and may
                        // be absent, so the adapter is rebuilt only when a result list exists.
                        arrayList = yiFenQiAllListEntity != null ? yiFenQiAllListEntity.result : null;
                        if (arrayList != null) {
                            fenZhangDanAdapter = new FenZhangDanAdapter(YiFenQiActivity.this, arrayList);
                            lv.setAdapter(fenZhangDanAdapter);
                        }
                        ivBackground.setImageResource(R.mipmap.beijing);
                    }
                    break;

                case FAILED:
                    // Re-enables the withdraw button, which the APPLYPWD branch disables while an
                    // application is in flight.
                    tvYiFenQiTiXian.setEnabled(true);
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;

                // Posted after an operation "1" or "2" password response. The loan is submitted
                // only if applyPwd is true; the server's message is toasted either way.
                case APPLYPWD:
                    if (applyPwd) {
                        tvYiFenQiTiXian.setEnabled(false);
                        applyStage();
                    }
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;

                // A successful applyStage response toasts the server message and lets the user tap
                // withdraw again.
                case APPLY:
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    tvYiFenQiTiXian.setEnabled(true);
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
        setContentView(R.layout.activity_yi_fen_qi);
        im = new ImageView(this);
        rl_yifenqi_autopay = (RelativeLayout) findViewById(R.id.rl_yifenqi_autopay);
        tvYuegong = (TextView) findViewById(R.id.tv_yifenqi_yuegongnum);
        tvYueService = (TextView) findViewById(R.id.tv_yifenqi_yuegongfuwufeinum);
        iv_yifenqi_back = (ImageView) findViewById(R.id.iv_yifenqi_back);
        tvYiFenQiTiXian = (TextView) findViewById(R.id.tv_yifenqi_tixian);

        tvavailableAmount = (TextView) findViewById(R.id.tv_yifenqi_maxnum);
        tv_yifenqi_mixnum = (TextView) findViewById(R.id.tv_yifenqi_mixnum);
        tvauthorizedAmount = (TextView) findViewById(R.id.tv_yifenqi_xinyongedu_money);
        tvborrowTimes = (TextView) findViewById(R.id.tv_yifenqi_twoci);
        tvborrowAmountTotal = (TextView) findViewById(R.id.tv_yifenqi_leiji_money);
        tvhuankuanquShu = (TextView) findViewById(R.id.tv_yifenqi_jiekuanqishunum);


        ivBackground = (ImageView) findViewById(R.id.iv_yifenqi_beijing);
        yifenqidaozhang = (SeekBar) findViewById(R.id.tv_yifenqi_hualine);
        qishuBar = (RangeBar) findViewById(R.id.tv_yifenqi_fenduan);
        tvpayNum = (TextView) findViewById(R.id.tv_yifenqi_daozhangjinenum);
        changeBank = (TextView) findViewById(R.id.tv_yifenqi_changebank);
        lv = (ListView) findViewById(R.id.fenqi_list);
        tv_yifenqi_userbank = (TextView) findViewById(R.id.tv_yifenqi_userbank);
        changeBank.setOnClickListener(this);

        iv_yifenqi_back.setOnClickListener(this);
        tvYiFenQiTiXian.setOnClickListener(this);
        yifenqidaozhang.setOnSeekBarChangeListener(this);
        qishuBar.setOnRangeBarChangeListener(this);
        qishuBar.setType(1);
    }

    @Override
    public void initData() {
        // Operation "4" runs first so that isApplyPwd is known before apply() has to pick a
        // dialog. Its response only stores that flag and posts no message.
        payPassWord("4");
        if (UserData.bankCardNow != null) {
            // The label is the bank name, the first three characters of the card number, then a
            // mask.
            tv_yifenqi_userbank.setText(UserData.bankCardNow.getBankName() + UserData.bankCardNow.getBankNo().substring(0, 3) + " ****");
        }
        qishu = 3;
        // A stored token above the default 0 is treated as logged in; only then is card info
        // fetched.
        int token = SharedPreferencesUtil.getToken(getBaseContext(), "token", 0);
        if (token > 0) {
            getCardInfo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (UserData.bankCardNow != null) {
            tv_yifenqi_userbank.setText(UserData.bankCardNow.getBankName() + UserData.bankCardNow.getBankNo().substring(0, 3) + " ****");
        }
        getCardInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yifenqi_back://返回
                finish();
                break;

            case R.id.tv_yifenqi_tixian://提现
                // A logged-in user goes to the protocol screen with the current loan terms as
                // string extras, under request code APPLY; the outcome arrives in
                // onActivityResult. Otherwise the login screen opens.
                int token = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                if (token > 0) {
                    Intent intent = new Intent(this, UserProtocolActivity.class);
                    //若由提现界面到条约
                    intent.setFlags(3);
                    intent.putExtra("borrowAmount", amount_count + "");
                    intent.putExtra("interest", interest);//每月还款利息
                    intent.putExtra("yueGongAmount", yue_gong_amount);//每月还款本金
                    intent.putExtra("qishu", qishu + "");
                    startActivityForResult(intent, APPLY);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.tv_yifenqi_changebank:
                startActivity(new Intent(this, BankCardActivity.class));
                break;
        }

    }

    /**
     * Runs two blocking requests on a new thread, card info and then the unpaid list
     * (is_pay_off=0). Only an empty card response is treated as a network failure. Both entities
     * are assigned before the message is sent, so the Handler reads the list only after it is set.
     */
    public void getCardInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local Message shadows the message field; each run posts a fresh one.
                Message message = Message.obtain();

                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String param = "user_id=" + id;
                Log.d(TAG, param);
                String data = UserUtils.getYiFenQiCard(param);
                String listParam = "is_pay_off=0&user_id=" + id;
                String listData = UserUtils.getStateList(listParam);
                Log.d(TAG, data + "");
                if (!TextUtils.isEmpty(data)) {
                    yiFenQiCardInfoEntity = gson.fromJson(data, YiFenQiCardInfoEntity.class);
                    yiFenQiAllListEntity = gson.fromJson(listData, YiFenQiAllListEntity.class);
                    final int status = yiFenQiCardInfoEntity.status;
                    String msg = yiFenQiCardInfoEntity.msg;
                    // A status of 1 sends the parsed entity as SUCCEED; any other status sends the
                    // server's msg as FAILED.
                    if (status == 1) {
                        message.what = SUCCEED;
                        message.obj = yiFenQiCardInfoEntity;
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
     * Submits the loan from the current fields on a worker thread. For user 12, amount 1500 and
     * term 6, the query starts "user_id=12&card_id=...&amount_count=1500&qishu=6". Status 1 posts
     * APPLY, any other status posts FAILED, and both carry the server message.
     */
    public void applyStage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();

                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                // The card id is read when the thread runs, so a card chosen in BankCardActivity
                // just before is the one sent.
                cardId = UserData.bankCardId;
                String param = "user_id=" + id + "&card_id=" + cardId + "&amount_count=" + amount_count + "&qishu=" + qishu + "&yue_gong_amount=" + yue_gong_amount + "&interest=" + interest;
                Log.d(TAG, param);
                String data = UserUtils.applyStage(param);
                Log.d(TAG, data + "");
                if (!TextUtils.isEmpty(data)) {
                    successOrEntity = gson.fromJson(data, SuccessOrEntity.class);
                    final int status = successOrEntity.status;

                    String msg = successOrEntity.msg;
                    if (status == 1) {
                        message.what = APPLY;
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
     * SeekBar状态变化的回调方法
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.tv_yifenqi_hualine:
                // Progress maps to an amount as 1000 + progress*500; progress 3 gives 2500. The
                // labels and both request fields are all recomputed from the same amount_count and
                // qishu, so they stay in step.
                tvpayNum.setText(1000 + (seekBar.getProgress()) * 500 + "");
                amount_count = 1000 + (seekBar.getProgress()) * 500;
                tvYuegong.setText(CalculateUtils.kuaiFenNum(amount_count, qishu));//用户每月需要还的金额
                tvYueService.setText(CalculateUtils.fenQiServce(amount_count, qishu));
                yue_gong_amount = CalculateUtils.yueBenjin(amount_count, qishu);
                interest = CalculateUtils.yueLixi(amount_count, qishu) + "";
                break;
        }

    }


    /**
     * SeekBar开始滑动的回调方法
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * SeekBar停止后的回调方法
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
        switch (rangeBar.getId()) {
            case R.id.tv_yifenqi_fenduan:
                // Index 0 maps to a 3-period term and any other index to index*6; for example,
                // index 2 gives 12 periods.
                if (rangeBar.getLeftIndex() == 0) {
                    qishu = 3;
                    tvhuankuanquShu.setText("3");
                } else {
                    qishu = rangeBar.getLeftIndex() * 6;
                    tvhuankuanquShu.setText(rangeBar.getLeftIndex() * 6 + "");
                }
                // Re-runs the seek-bar callback with the current progress so the monthly figures
                // follow the new term without the amount moving.
                onProgressChanged(yifenqidaozhang, yifenqidaozhang.getProgress(), false);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode. APPLY (100) and 200 both continue into apply(), so a return
        // from either screen resumes the loan flow.
        switch (resultCode) {
            case APPLY:
                apply();
                break;
            case 200:
                apply();//银行卡选择回调
                break;
        }
    }

    /*申请借款*/
    private void apply() {
        // A UserData.status other than 3 sends the user to the information screen instead of
        // continuing.
        if (UserData.status != 3) {
            startActivity(new Intent(this, WriteInforMationActivity.class));
        } else {
            if (UserData.bankCardId != null) {

                // With a card on file, the dialog choice rests on isApplyPwd from the earlier "4"
                // response: true asks for the existing password, false asks the user to create
                // one.
                if (isApplyPwd) {
                    showEnterPayPwdDialog();
                } else {
                    showSetPayPwdDialog();
                }

            } else {
                ToastUtil.showShort(getBaseContext(), "请添加银行卡");
                // Starts the bank-card screen under 200 so that its result returns to apply().
                final int REQUEST_CODE = 200;
                startActivityForResult(new Intent(this, BankCardActivity.class), REQUEST_CODE);
            }
        }
    }

    /*查询、新增和验证支付密码*/
    private void payPassWord(final String operationType1) {
        // Sends the phone, both password fields and the operation type on a worker thread. Only
        // operations "1" and "2" go on to post APPLYPWD; "4" returns silently, and an empty
        // response posts FAILED.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                String phone = SharedPreferencesUtil.getSharePreString(getApplication(), "phone", "0");
                String param = "phone=" + phone + "&newPayPassword=" + newPayPassword + "&oldPayPassword=" + oldPayPassword + "&operationType=" + operationType1;
                Log.d(TAG, "operationType=" + operationType1);
                String data = UserUtils.payPassWord(param);
                Log.d(TAG, data + "");
                if (!TextUtils.isEmpty(data)) {
                    ruPassWordEntity = gson.fromJson(data, RuPassWordEntity.class);
                    switch (operationType1) {
                        case "1":
                            // The result is stored before the message is sent, so the APPLYPWD
                            // branch sees the fresh value when it decides whether to submit.
                            applyPwd = ruPassWordEntity.toPay();
                            break;

                        case "2":
                            // After a password is set, a separate "4" request refreshes
                            // isApplyPwd; this response still falls through to post APPLYPWD with
                            // its own message.
                            payPassWord("4");
                            break;

                        case "4":
                            isApplyPwd = ruPassWordEntity.toPay();
                            return;
                    }

                    String msg = ruPassWordEntity.resultMsg;
                    message.what = APPLYPWD;
                    message.obj = msg;
                    handler.sendMessage(message);
                } else {
                    message.what = FAILED;
                    message.obj = "亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * A non-cancelable dialog for creating a password; the back image is the only way to close it
     * without typing.
     */
    private void showSetPayPwdDialog() {
        RelativeLayout mRelativeLayout
                = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_newpaypwd, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(mRelativeLayout);
        final AlertDialog mAlertDialog = builder.show();

        final EditText et = (EditText) mRelativeLayout.findViewById(R.id.setting_newpwd);
        ImageView ivBack = (ImageView) mRelativeLayout.findViewById(R.id.setting_newpaypwd_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires once the trimmed text is exactly 6 characters. The password is sent only
                // while isApplyPwd is false, and the dialog closes either way.
                if (s.toString().trim().length() == 6) {
                    ruPwd = s.toString().trim();

                    if (!isApplyPwd) {
                        newPayPassword = ruPwd;
                        // Does not submit the loan itself; the APPLYPWD branch submits only if an
                        // earlier "1" response left applyPwd true.
                        payPassWord("2");
                    }
                    mAlertDialog.dismiss();
                }
            }
        });

    }

    /**
     * A non-cancelable dialog for entering the existing password, with the same back-image
     * dismissal as the set dialog.
     */
    private void showEnterPayPwdDialog() {
        RelativeLayout mRelativeLayout
                = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_paypwd, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(mRelativeLayout);
        final AlertDialog mAlertDialog = builder.show();

        final EditText et = (EditText) mRelativeLayout.findViewById(R.id.setting_etpwd);
        ImageView imageView = (ImageView) mRelativeLayout.findViewById(R.id.setting_newpaypwd_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the EditText directly; it holds the same content as the Editable passed
                // in.
                if (et.getText().toString().trim().length() == 6) {
                    ruPwd = et.getText().toString().trim();
                    if (isApplyPwd) {
                        oldPayPassword = ruPwd;
                        // Sends the typed password as oldPayPassword under operation "1". If that
                        // response sets applyPwd, the Handler then disables withdraw and calls
                        // applyStage.
                        payPassWord("1");
                    }
                    mAlertDialog.dismiss();
                }
            }
        });
    }
}
