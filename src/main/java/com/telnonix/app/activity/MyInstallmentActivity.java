/*
 * Shows a borrow amount split into 3-, 6- and 12-term installments and drives the steps that
 * follow, from choosing a term to sending the application. initData reads the order extras and
 * starts worker threads that compute the installment labels, load card info and load the service
 * fee. Every worker thread reports back through one Handler, using code 999 for labels, 200 for
 * success and 500 for failure. The apply button needs a selected bank card before it opens
 * UserProtocolActivity. onActivityResult then goes on by result code: 100 starts the fee charge
 * and UnifyPayActivity, and 300 sends the application. Worker threads write the entity fields, and
 * the main thread reads them.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.ServiceFeeEntity;
import com.telnonix.app.entity.SuccessOrEntity;
import com.telnonix.app.entity.TelnoNixCardInfoEntity;
import com.telnonix.app.utils.CalculateUtils;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

import java.util.ArrayList;

public class MyInstallmentActivity extends BaseActivity implements View.OnClickListener {
    private int service_charge;
    private String cardId;
    private TextView edu;
    private TextView allMoney;
    private TextView borrowTimes;
    private ImageView ivmyinstallment;
    private RadioButton rb_myinstallment_3;
    private RadioButton rb_myinstallment_6;
    private RadioButton rb_myinstallment_12;
    private TextView tvInstallment;
    private String order_id;
    /**
     * Whole-number string from the launching intent; every calculation parses it with
     * Integer.parseInt, so a null, decimal or non-numeric value throws NumberFormatException.
     */
    private String borrow_amount;
    private String borrow_id;
    /**
     * Selected term as a string, one of "3", "6" or "12"; onClick keeps it in step with
     * yue_gong_amount and interest, and apply() sends all three together.
     */
    private String qishu;
    private String yue_gong_amount;
    private String interest;
    private int amount_count;
    /**
     * Written by the getCardInfo worker thread and read by the handler on the main thread; it
     * stays null until a non-empty response is parsed.
     */
    private TelnoNixCardInfoEntity telnoNixCardInfoEntity;
    private Message message;
    /**
     * Assigned by getServiceFee whatever the response status, so a non-null value does not by
     * itself mean the call succeeded; getCardPay reads totalAmount from it.
     */
    private ServiceFeeEntity serviceFeeEntity;
    private boolean read;
    private SuccessOrEntity successOrEntity;
    /**
     * User id read from preferences with default 0; onActivityResult only continues when it is
     * above 0.
     */
    private int token;
    private Intent intent;
    /**
     * Message code for the installment labels, kept apart from the 200 and 500 outcome codes.
     */
    private final int UI = 999;
    private int type;
    private TextView tv_myinstallment_changebank;
    private ArrayList arrayList;
    private TextView tv_myinstallment_userbank;
    private Gson gson = new Gson();
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity; worker threads post here so that all view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message re-enables the apply button.
            tvInstallment.setEnabled(true);
            switch (msg.what) {

                case UI:
                    arrayList = (ArrayList) msg.obj;
                    // Indices 0, 1 and 2 follow the order getUI adds them in, which is the 3-, 6-
                    // and 12-term values.
                    rb_myinstallment_3.setText("月供：" + arrayList.get(0));
                    rb_myinstallment_6.setText("月供：" + arrayList.get(1));
                    rb_myinstallment_12.setText("月供：" + arrayList.get(2));
                    Log.d("yue", "" + arrayList.get(0));
                    break;

                case 200:

                    // The card-info, service-fee, fee-charge and apply successes arrive as 200. Each
                    // refreshes the card figures, but only from telnoNixCardInfoEntity, which
                    // stays null until the card-info response has been parsed.
                    if (msg.obj != null && telnoNixCardInfoEntity != null) {
                        edu.setText(telnoNixCardInfoEntity.authorizedAmount);
                        allMoney.setText(telnoNixCardInfoEntity.borrowAmountTotal);
                        borrowTimes.setText(telnoNixCardInfoEntity.borrowTimes);
                    }
                    break;
                // msg.obj is either the server's msg text or the fixed network-failure text set by
                // the worker threads.
                case 500:
                    tvInstallment.setEnabled(true);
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
        setContentView(R.layout.activity_my_installment);
        edu = (TextView) findViewById(R.id.tv_myinstallment_xinyongedu_money);
        allMoney = (TextView) findViewById(R.id.tv_myinstallment_leiji_money);
        borrowTimes = (TextView) findViewById(R.id.tv_myinstallment_twoci);
        ivmyinstallment = (ImageView) findViewById(R.id.iv_myinstallment_back);
        tvInstallment = (TextView) findViewById(R.id.tv_myinstallment_shenqingjiekuan);
        rb_myinstallment_3 = (RadioButton) findViewById(R.id.rb_myinstallment_3);
        rb_myinstallment_6 = (RadioButton) findViewById(R.id.rb_myinstallment_6);
        rb_myinstallment_12 = (RadioButton) findViewById(R.id.rb_myinstallment_12);
        tv_myinstallment_changebank = (TextView) findViewById(R.id.tv_myinstallment_changebank);
        tv_myinstallment_userbank = (TextView) findViewById(R.id.tv_myinstallment_userbank);
        tv_myinstallment_changebank.setOnClickListener(this);
        rb_myinstallment_3.setOnClickListener(this);
        rb_myinstallment_6.setOnClickListener(this);
        rb_myinstallment_12.setOnClickListener(this);
        tvInstallment.setOnClickListener(this);
        ivmyinstallment.setOnClickListener(this);
    }
    @Override
    public void initData() {

        if (UserData.bankCardNow != null) {


            tv_myinstallment_userbank.setText(UserData.bankCardNow.getBankName());

        }


        // getExtras() is read for every key, so the screen expects to be started with extras
        // holding order_id, borrow_amount and borrow_id.
        intent = getIntent();
        order_id = intent.getExtras().getString("order_id");
        borrow_amount = intent.getExtras().getString("borrow_amount");
        borrow_id = intent.getExtras().getString("borrow_id");
        // Defaults match the 3-term button so that qishu, yue_gong_amount and interest have values
        // before the user picks a term.
        qishu = "3";
        yue_gong_amount = "" + toFen(borrow_amount,3);
        interest = "" + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), 3);
        // The three requests run on separate threads at the same time, so their handler messages
        // can arrive in any order.
        getUI();
        getCardInfo();
        getServiceFee();
        // Read after the threads start; they do not use this field and each reads the token from
        // preferences itself.
        token = SharedPreferencesUtil.getToken(getBaseContext(), "token", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myinstallment_back:
                finish();
                break;
            // Each term button recomputes the three values from borrow_amount; for example, "1200"
            // with 6 terms gives yue_gong_amount "200", because toFen uses integer division.
            case R.id.rb_myinstallment_3:
                qishu = "3";
                yue_gong_amount = "" + toFen(borrow_amount, 3);
                interest = "" + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), 3);
                break;
            case R.id.rb_myinstallment_6:
                qishu = "6";
                yue_gong_amount = "" + toFen(borrow_amount, 6);
                interest = "" + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), 6);
                break;
            case R.id.rb_myinstallment_12:
                qishu = "12";
                yue_gong_amount = "" + toFen(borrow_amount, 12);
                interest = "" + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), 12);
                break;

            case R.id.tv_myinstallment_changebank:

                startActivity(new Intent(this, BankCardActivity.class));
                break;
            case R.id.tv_myinstallment_shenqingjiekuan:
                // Without a selected card the flow stops here, before the protocol screen opens.
                if (UserData.bankCardNow == null) {
                    ToastUtil.showShort(this,"请先选择银行卡");
                    return;
                }

                Intent intent = new Intent(this, UserProtocolActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("borrowAmount", borrow_amount);
                intent.putExtra("qishu", qishu);
                // Recomputed from qishu rather than copied from the stored fields; both use the
                // same formula, so the values agree.
                intent.putExtra("yueGongAmount", "" + toFen(borrow_amount, Integer.parseInt(qishu)));
                intent.putExtra("interest", "" + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), Integer.parseInt(qishu)));
                intent.setFlags(4);
                // Request code 100, but onActivityResult switches on resultCode, so the protocol
                // screen must return result code 100 for the flow to continue.
                startActivityForResult(intent, 100);
                break;
        }
    }
    //计算月供
    private void getUI() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                ArrayList nums = new ArrayList();
                // Each entry joins toFen's equal share with CalculateUtils.yueLixi for the same
                // term using +, and is computed off the main thread.
                nums.add(toFen(borrow_amount, 3) + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), 3));
                nums.add(toFen(borrow_amount, 6) + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), 6));
                nums.add(toFen(borrow_amount, 12) + CalculateUtils.yueLixi(Integer.parseInt(borrow_amount), 12));
                message.what = UI;
                message.obj = nums;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Sends the application with the term, amounts and borrow_id currently held in the fields,
     * then posts 200 with the server message on status 1, and 500 otherwise.
     */
    private void apply() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // The user id comes from preferences with default 0, so a missing token is sent as
                // user_id=0.
                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String param = "user_id=" + id + "&qishu=" + qishu + "&amount_count=" + borrow_amount + "&yue_gong_amount=" + yue_gong_amount + "&interest=" + interest + "&borrow_id=" + borrow_id;
                Log.d("apply", param);

                //network request
                String data = UserUtils.goStage(param);
                Log.d("apply", "" + data);
                // An empty or null response counts as a lost connection and gets the fixed failure
                // text.
                if (!TextUtils.isEmpty(data)) {
                    successOrEntity = gson.fromJson(data, SuccessOrEntity.class);
                    if (successOrEntity.status == 1) {
                        message.what = 200;
                        message.obj = successOrEntity.getMsg();
                        handler.sendMessage(message);
                    } else {
                        message.what = 500;
                        message.obj = successOrEntity.getMsg();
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
    /**
     * Loads the user's card summary on a worker thread and hands it to the handler, which fills
     * the amount and count views on code 200.
     */
    public void getCardInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String param = "user_id=" + id;

                //network request
                String data = UserUtils.getTelnoNixCard(param);
                Log.d("card", "" + data);

                if (!TextUtils.isEmpty(data)) {
                    // Stored before the status check and also published to UserData for code
                    // outside this screen, so a failed status still replaces both.
                    telnoNixCardInfoEntity = gson.fromJson(data, TelnoNixCardInfoEntity.class);
                    UserData.telnoNixCardInfoEntity = telnoNixCardInfoEntity;
                    int status = telnoNixCardInfoEntity.status;
                    String msg = telnoNixCardInfoEntity.msg;
                    if (status == 1) {
                        message.what = 200;
                        message.obj = telnoNixCardInfoEntity;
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
    /**
     * Loads the fee for order_id; the result is needed before getCardPay can run.
     */
    public void getServiceFee() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                String param = "order_id=" + order_id;

                //network request
                String data = UserUtils.getSevice(param);
                Log.d("service", "" + data);
                if (!TextUtils.isEmpty(data)) {
                    // Parsed and kept even when status is not 1; the handler only sees a 500 in
                    // that case.
                    serviceFeeEntity = gson.fromJson(data, ServiceFeeEntity.class);

                    int status = serviceFeeEntity.status;
                    String msg = serviceFeeEntity.msg;
                    if (status == 1) {
                        message.what = 200;
                        message.obj = serviceFeeEntity;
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

    //扣取银行卡手续费
    private void getCardPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);

                cardId = UserData.bankCardId;
                // Reads serviceFeeEntity.totalAmount without a check, so it relies on its caller
                // having confirmed that serviceFeeEntity is non-null.
                String param = "user_id=" + id + "&order_id=" + order_id + "&card_id=" + cardId + "&totalAmount=" + serviceFeeEntity.totalAmount;

                //network request
                String data = UserUtils.getCardPay(param);
                Log.d("card", "" + data);

                if (!TextUtils.isEmpty(data)) {
                    successOrEntity = gson.fromJson(data, SuccessOrEntity.class);
                    int status = successOrEntity.status;
                    String msg = successOrEntity.msg;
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
        // Branches on the returned resultCode, not on the request code given to
        // startActivityForResult.
        switch (resultCode) {
            case 100:
                read = true;
                // Requires a token above 0, UserData.status equal to 3 and a selected card; read
                // is set just before the check, so it never blocks here.
                if (token > 0 && UserData.status == 3 && UserData.bankCardNow != null && read) {
                    // The fee response has not been parsed yet, so the charge cannot be built; the
                    // switch breaks and the button is enabled again below.
                    if (serviceFeeEntity == null) {
                        ToastUtil.showShort(this, "请稍后再试");
                        break;
                    }
                    // The charge request runs on a worker thread while UnifyPayActivity opens with
                    // request code 300, so neither waits for the other.
                    getCardPay();
                    tvInstallment.setEnabled(false);
                    ToastUtil.showShort(this, "请先支付手续费");
                    Intent intent = new Intent(this, UnifyPayActivity.class);
                    intent.setFlags(300);
                    intent.putExtra("order_id",order_id);
                    intent.putExtra("borrow_all",serviceFeeEntity.totalAmount);
                    startActivityForResult(intent,300);
                } else {

                    ToastUtil.showShort(this, "请选择银行卡");
                }
                break;
            // Result code 300 from the payment screen sends the application with the term values
            // held at this moment.
            case 300:
                apply();
                break;
            default:
                break;
        }
        // Runs after every result, including the default case, and refreshes the bank name in case
        // UserData.bankCardNow changed while another screen was open.
        tvInstallment.setEnabled(true);
        if (UserData.bankCardNow != null) {


            tv_myinstallment_userbank.setText(UserData.bankCardNow.getBankName());

        }
    }

    /**
     * Draws text in black at size 45 onto a 180 by 220 bitmap and wraps it as a Drawable whose
     * bounds are its own minimum size.
     */
    public Drawable TextToDrawable(String text) {

        Bitmap bitmap = Bitmap.createBitmap(180, 220, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(45);
// 设置text的对齐，绘制时控制text的x坐标
        paint.setTextAlign(Paint.Align.LEFT);
// 设置text的color
        paint.setColor(Color.BLACK);
// 需要知道text baseline的y值
Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline y is 220 + top - ascent; both metrics are negative and top is at or above
        // ascent, so with a top of -48 and an ascent of -42 the baseline is 214.
        canvas.drawText(text, 0, 220 + fm.top - fm.ascent, paint);
        canvas.save();
        // The single-argument BitmapDrawable constructor does not use the resources' density, so
        // the drawable's size follows the bitmap's default density.
        Drawable drawableright = new BitmapDrawable(bitmap);
        drawableright.setBounds(0, 0,
                drawableright.getMinimumWidth(),
                drawableright.getMinimumHeight());
        return drawableright;
    }

    /**
     * Integer division drops the remainder, so "1000" over 3 terms gives 333 and the three shares
     * add up to 999.
     */
    private int toFen(String amount,int qishu) {
        return Integer.parseInt(amount) / qishu;
    }

}
