/*
 * A quick-borrow loan screen: it shows the user's credit figures and unpaid loan list, and lets
 * the user choose an amount in steps of 500 with a SeekBar. It then takes the user through an
 * agreement screen, profile and bank-card checks and a six-digit pay password before posting the
 * loan. Each server call runs on its own worker thread through UserUtils and reports back by
 * posting a Message to the handler, which updates views on the main thread. The worker threads
 * write shared fields (card info, loan list, password flags) that the main thread reads later. The
 * password-status query started in initData must finish before apply() can choose the right
 * password dialog.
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
import com.squareup.picasso.Picasso;
import com.telnonix.app.R;
import com.telnonix.app.adapter.JieZhangDanAdapter;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.RuPassWordEntity;
import com.telnonix.app.entity.SuccessOrEntity;
import com.telnonix.app.entity.TelnoNixAllListEnitty;
import com.telnonix.app.entity.TelnoNixCardInfoEntity;
import com.telnonix.app.utils.CalculateUtils;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

import java.util.ArrayList;

public class TelnoNixActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "TelnoNixActivity";
    public static int index;
    /**
     * Message codes read by the handler; SUCCEED and FAILED are also the only outcomes getCardInfo
     * reports.
     */
    public static final int SUCCEED = 200;
    public static final int FAILED = 500;
    /**
     * Used as a handler code for a successful loan post, as the request code for the agreement
     * screen, and, with APPLY + 100, as the result codes that onActivityResult accepts.
     */
    public final int APPLY = 100;
    public final int APPLYPWD = 800;

    // 控件区域=====================================================
    /**
     * 申请借款
     */
    private TextView tvApplyforMoney;
    /**
     * 返回键
     */
    private ImageView ivTelnoNixBack;
    private RelativeLayout huan_iv;
    /**
     * 借款单
     */
    private ListView lv;
    /**
     * 最大可授信额度
     */
    private TextView tvavailableAmount;
    /**
     * 信用额度
     */
    private TextView tvauthorizedAmount;
    /**
     * 借款次数
     */
    private TextView tvborrowTimes;
    /**
     * 借款累计
     */
    private TextView tvborrowAmountTotal;
    /**
     * 背景图片
     */
    private ImageView ivBackground;
    /**
     * 到账金额
     */
    private TextView daozhangNum;

    private SeekBar sbykjPay;    // 快借金额
    /**
     * 手续费
     */
    private TextView shouxuNum;

    private TextView tv_telnonix_userbank; // 用户的银行卡
    private TextView tv_telnonix_changebank;// 换银行卡
    // 控件区域=====================================================
    private String pay_interest = "0";
    private String ruPwd;        // 用户输入的支付密码
    /**
     * Sent in every payPassWord request whatever the operation type; they stay null until a
     * password dialog fills one in.
     */
    private String newPayPassword;
    private String oldPayPassword;

    /**
     * Rebuilt from telnoNixAllListEnitty each time a SUCCEED message arrives; it holds only unpaid
     * loans because getCardInfo asks for is_pay_off=0.
     */
    private ArrayList<TelnoNixAllListEnitty.BorrowList> arrayList;
    private JieZhangDanAdapter jieZhangDanAdapter;
    private TelnoNixCardInfoEntity telnoNixCardInfo;
    /**
     * Written by the getCardInfo worker thread before it posts SUCCEED, so the handler sees the
     * list from the same fetch.
     */
    private TelnoNixAllListEnitty telnoNixAllListEnitty;
    private SuccessOrEntity successOrEntity;
    private RuPassWordEntity ruPassWordEntity;
    /**
     * Logged-in user id read from preferences; 0 means not logged in, so no card info is fetched.
     */
    private int token;
    private String borrow_amount = "0";    //借款金额
    private String cardId;        //银行卡ID
    private String user_id;        //用户ID
    private String user_name;    //用户姓名
    private String operationType;// 操作类型

    private Message message;
    int pay_interest1;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_yi_kuai_jie);
        tvApplyforMoney = (TextView) findViewById(R.id.tv_telnonix_shenqingjiekuan);
        ivTelnoNixBack = (ImageView) findViewById(R.id.iv_telnonix_back);
        huan_iv = (RelativeLayout) findViewById(R.id.huan_iv);
        lv = (ListView) findViewById(R.id.kuaijie_list);
        tvavailableAmount = (TextView) findViewById(R.id.tv_telnonix_maxnum); // 最大可授权金额
        tvauthorizedAmount = (TextView) findViewById(R.id.tv_telnonix_xinyongedu_money); // 信用额度
        tvborrowTimes = (TextView) findViewById(R.id.tv_telnonix_twoci); // 借款次数
        tvborrowAmountTotal = (TextView) findViewById(R.id.tv_telnonix_leiji_money); // 借款累计
        ivBackground = (ImageView) findViewById(R.id.iv_telnonix_beijing);
        daozhangNum = (TextView) findViewById(R.id.tv_telnonix_daozhangjinenum);
        shouxuNum = (TextView) findViewById(R.id.tv_telnonix_shouxufeiyongnum);
        tv_telnonix_changebank = (TextView) findViewById(R.id.tv_telnonix_changebank);
        tv_telnonix_userbank = (TextView) findViewById(R.id.tv_telnonix_userbank);
        sbykjPay = (SeekBar) findViewById(R.id.tv_telnonix_hualine);

        ivTelnoNixBack.setOnClickListener(this);
        tvApplyforMoney.setOnClickListener(this);
        sbykjPay.setOnSeekBarChangeListener(this);
        tv_telnonix_changebank.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Asks the server only whether a pay password exists; the "4" branch sets isApplyPwd and
        // posts no message, so nothing is shown to the user.
        payPassWord("4");
        // Card label is the bank name plus the first three digits of the number, e.g. a number
        // starting 622 shows as the name followed by "622 ****"; the number must have at least
        // three characters.
        if (UserData.bankCardNow != null) {
            tv_telnonix_userbank.setText(UserData.bankCardNow.getBankName() + UserData.bankCardNow.getBankNo().substring(0, 3) + " ****");
        }
        token = SharedPreferencesUtil.getToken(getBaseContext(), "token", 0);
        if (token > 0) {
            getCardInfo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the label after returning from another screen, such as BankCardActivity, where
        // the chosen card may have changed.
        if (UserData.bankCardNow != null) {
            tv_telnonix_userbank.setText(UserData.bankCardNow.getBankName() + UserData.bankCardNow.getBankNo().substring(0, 3) + " ****");
        }
        // Unlike initData, this refetches without checking the token.
        getCardInfo();
    }


    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper and may touch views; every worker thread in this class reports only through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each result code re-enables the apply button except APPLYPWD, which disables it
                // while a loan post is running.
                case SUCCEED:
                    tvApplyforMoney.setEnabled(true);
                    if (msg.obj != null) {
                        telnoNixCardInfo = (TelnoNixCardInfoEntity) msg.obj;
                        UserData.telnoNixCardInfoEntity = telnoNixCardInfo;
                        Log.d(TAG, telnoNixCardInfo.toString() + "");
                        tvavailableAmount.setText(telnoNixCardInfo.availableAmount);
                        // The SeekBar counts 500-unit steps, so an availableAmount of "3000" gives
                        // a max of 6, and progress 6 maps back to 3000 in onProgressChanged; the
                        // field must parse as a whole number.
                        sbykjPay.setMax(Integer.parseInt(telnoNixCardInfo.availableAmount) / 500);
                        tvauthorizedAmount.setText(telnoNixCardInfo.authorizedAmount);
                        tvborrowAmountTotal.setText(telnoNixCardInfo.borrowAmountTotal);
                        tvborrowTimes.setText(telnoNixCardInfo.borrowTimes);
                        // Stored globally as an int for use by other screens.
                        UserData.authPay = Integer.parseInt(telnoNixCardInfo.authorizedAmount);
                        // The list is shown only when the second request parsed to a non-null
                        // result; otherwise the previous adapter stays in place.
                        arrayList = telnoNixAllListEnitty != null ? telnoNixAllListEnitty.borrowList : null;
                        if (arrayList != null) {
                            jieZhangDanAdapter = new JieZhangDanAdapter(TelnoNixActivity.this, arrayList);
                            lv.setAdapter(jieZhangDanAdapter);
                        }
                        // Loads the background image from the server path, showing the local image
                        // while loading or on error.
                        Picasso.with(getBaseContext())
                                .load(telnoNixCardInfo.picPath)
                                .placeholder(R.mipmap.sanji)
                                .error(R.mipmap.sanji)
                                .into(ivBackground);
                    }
                    break;
                case FAILED:
                    tvApplyforMoney.setEnabled(true);
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;
                case APPLY:
                    tvApplyforMoney.setEnabled(true);
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;
                // Posted after a pay-password request; the loan is posted only when applyPwd is
                // already true, that is after a "1" verification returned true.
                case APPLYPWD:
                    if (applyPwd) {
                        tvApplyforMoney.setEnabled(false);
                        applyBorrow();
                    }
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 获取快借卡信息及未还清的借款单
     */
    public void getCardInfo() {
        // Makes two blocking network calls off the main thread, then posts one message; the loan
        // list is parsed only when the card response is non-empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // The stored token doubles as the user id in both query strings.
                int user_id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String param = "user_id=" + user_id;
                String listParam = "is_pay_off=0&user_id=" + user_id;
                Log.d(TAG, param);
                String cardInfo = UserUtils.getTelnoNixCard(param);
                String allList = UserUtils.getBorrowList(listParam);
                if (!TextUtils.isEmpty(cardInfo)) {
                    telnoNixCardInfo = gson.fromJson(cardInfo, TelnoNixCardInfoEntity.class);
                    telnoNixAllListEnitty = gson.fromJson(allList, TelnoNixAllListEnitty.class);
                    // Status 1 means success; any other status passes the server's message on to
                    // be shown as a toast.
                    int resultType = telnoNixCardInfo.status;
                    String resultMsg = telnoNixCardInfo.msg;
                    if (resultType == 1) {
                        message.what = SUCCEED;
                        message.obj = telnoNixCardInfo;
                    } else {
                        message.what = FAILED;
                        message.obj = resultMsg;
                    }
                    handler.sendMessage(message);
                } else {
                    // An empty card response is treated as no network, and the fixed offline text
                    // is shown.
                    message.what = FAILED;
                    message.obj = "亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 申请借款提交
     */
    private void applyBorrow() {
        // Posts the loan with the amount and interest last set by the SeekBar; the handler
        // disabled the apply button before this started and re-enables it on APPLY or FAILED.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                int user_id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                // Card id and user name come from global UserData at post time, so a card chosen
                // on BankCardActivity is picked up here.
                cardId = UserData.bankCardId;
                user_name = UserData.userName;
                // service_fee is always sent empty.
                String param = "user_id=" + user_id
                        + "&borrow_amount=" + borrow_amount
                        + "&card_id=" + cardId
                        + "&userName=" + user_name
                        + "&pay_interest=" + pay_interest
                        + "&service_fee=";
                Log.d(TAG, param);
                String result = UserUtils.postStage(param);
                Log.d(TAG, "" + result);
                if (!TextUtils.isEmpty(result)) {
                    successOrEntity = gson.fromJson(result, SuccessOrEntity.class);
                    int status = successOrEntity.status;
                    String msg = successOrEntity.msg;
                    // Success posts APPLY with the server message as a toast; arg1 is set, but the
                    // handler does not read it.
                    if (status == 1) {
                        message.what = APPLY;
                        message.obj = msg;
                        message.arg1 = 1000;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_telnonix_back:
                finish();
                break;
            case R.id.tv_telnonix_shenqingjiekuan: // 申请借款提交按钮
                // A positive token means logged in; only then does the flow continue to the
                // agreement screen, which returns through onActivityResult.
                int user_id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                if (user_id > 0) {
                    Intent intent = new Intent(TelnoNixActivity.this, UserProtocolActivity.class);
                    intent.setFlags(0x02);
                    // The current amount is passed along so the agreement screen can show it; if
                    // the SeekBar was never moved, this is "0".
                    intent.putExtra("borrowAmount", borrow_amount);
                    startActivityForResult(intent, APPLY);
                } else {
                    startActivity(new Intent(TelnoNixActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_telnonix_changebank:
                // Plain start; the new card is read from UserData in onRestart when the user comes
                // back.
                startActivity(new Intent(TelnoNixActivity.this, BankCardActivity.class));
                break;
            default:
                break;
        }
    }

    // 监听滑动条滑动快借的监听-------------------------------------------------
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.tv_telnonix_hualine:
                // Amount is progress times 500, e.g. progress 4 gives 2000; the same value is
                // shown, stored globally and kept in borrow_amount for applyBorrow.
                daozhangNum.setText(sbykjPay.getProgress() * 500 + "");
                shouxuNum.setText(CalculateUtils.kuaiJieNum(sbykjPay.getProgress() * 500, 30) + "");
                UserData.kuaiJie = sbykjPay.getProgress() * 500;
                borrow_amount = (sbykjPay.getProgress() * 500)+"";
                // Interest is computed by CalculateUtils from the amount and 30, and this is the
                // pay_interest sent with the loan.
                pay_interest =  CalculateUtils.kuaiJieNum(sbykjPay.getProgress() * 500, 30) + "";
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode, so whichever launched screen returns 100 or 200
        // re-enters apply().
        switch (resultCode) {
            case APPLY:
                apply();
                break;
            // 200 is the code also used as the request code when sending the user to pick a bank
            // card from apply().
            case APPLY + 100:
                apply();
                break;
        }

    }

    private void apply() {
        // Only a UserData.status of 3 continues; any other status sends the user to fill in their
        // information first.
        if (UserData.status != 3) {
            startActivity(new Intent(TelnoNixActivity.this, WriteInforMationActivity.class));
        } else {
            // With a card chosen, isApplyPwd (set by the earlier "4" query) picks entering an
            // existing password or setting a new one.
            if (UserData.bankCardId != null) {
                if (isApplyPwd) {
                    showEnterPayPwdDialog();
                } else {
                    showSetPayPwdDialog();
                }
            } else {
                ToastUtil.showShort(getBaseContext(), "请选择银行卡");
                // Opened for a result so that a returning 200 result code runs apply() again.
                startActivityForResult(new Intent(TelnoNixActivity.this, BankCardActivity.class), APPLY + 100);
            }
        }
    }

    /**
     * True when the server reports a pay password is already set; written by the "4" query on a
     * worker thread.
     */
    private boolean isApplyPwd = false;
    /**
     * Result of the last "1" password verification; the handler reads it to decide whether to post
     * the loan.
     */
    private boolean applyPwd = false;

    /**
     * 支付密码
     */
    private void payPassWord(final String operationType) { // 操作类型 2:设置支付密码 4:查询是否设置支付密码
        // Operation "1" verifies oldPayPassword, "2" sets newPayPassword and "4" only checks
        // whether one exists; the phone defaults to "0" when not stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                String phone = SharedPreferencesUtil.getSharePreString(getApplication(), "phone", "0");
                String param = "phone=" + phone
                        + "&newPayPassword=" + newPayPassword
                        + "&oldPayPassword=" + oldPayPassword
                        + "&operationType=" + operationType;
                Log.d(TAG, "operationType=" + operationType);
                String result = UserUtils.payPassWord(param);
                Log.d(TAG, "" + result);
                if (!TextUtils.isEmpty(result)) {
                    ruPassWordEntity = gson.fromJson(result, RuPassWordEntity.class);
                    // Runs on the worker thread, so the two flags are written here and read later
                    // on the main thread.
                    switch (operationType) {
                        case "1":
                            applyPwd = ruPassWordEntity.toPay();
                            break;
                        case "2":
                            // After setting a password, starts a fresh "4" query on a new thread
                            // to refresh isApplyPwd, and still falls through to post the set
                            // result's message.
                            payPassWord("4");
                            break;
                        case "4":
                            // 仅查询是否已设置，不提示
                            isApplyPwd = ruPassWordEntity.toPay();
                            // Returns before building a message, so a successful "4" query is
                            // silent; only an empty response reaches the offline toast.
                            return;
                    }
                    // Cases "1" and "2" both end here and post APPLYPWD with the server's text.
                    String resultMsg = ruPassWordEntity.resultMsg;
                    message.what = APPLYPWD;
                    message.obj = resultMsg;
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
     * Dialog for creating a password when none exists; it cannot be cancelled by back or outside
     * taps, only by its back icon.
     */
    private void showSetPayPwdDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_newpaypwd, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.show();
        final EditText editText = (EditText) layout.findViewById(R.id.setting_newpwd);
        ImageView setting_paypwd_back = (ImageView) layout.findViewById(R.id.setting_newpaypwd_back);
        setting_paypwd_back.setOnClickListener(new View.OnClickListener() {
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
                // Acts on the sixth character, using the trimmed text, so spaces do not count
                // toward the six.
                if (s.toString().trim().length() == 6) {
                    ruPwd = s.toString().trim();
                    // Sends "2" only while the server still reports no password; the dialog closes
                    // either way.
                    if (!isApplyPwd) {
                        newPayPassword = ruPwd;
                        payPassWord("2");
                    }
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Dialog for entering the existing password; a correct entry leads, through the "1" request
     * and the APPLYPWD message, to applyBorrow.
     */
    private void showEnterPayPwdDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_paypwd, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.show();
        final EditText editText = (EditText) layout.findViewById(R.id.setting_etpwd);
        ImageView setting_paypwd_back = (ImageView) layout.findViewById(R.id.setting_newpaypwd_back);
        setting_paypwd_back.setOnClickListener(new View.OnClickListener() {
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
                // Reads the EditText instead of the Editable, with the same six-character trigger
                // as the set dialog.
                if (editText.getText().toString().trim().length() == 6) {
                    ruPwd = editText.getText().toString().trim();
                    // Verifies only when a password is known to exist; the result sets applyPwd
                    // before the handler checks it.
                    if (isApplyPwd) {
                        oldPayPassword = ruPwd;
                        payPassWord("1");
                    }
                    alertDialog.dismiss();
                }
            }
        });
    }
}
