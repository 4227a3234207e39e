/*
 * Shows one installment bill and lets the user repay it with the chosen bank card. initData reads
 * the amounts and order id from the launching Intent's extras and shows them. The card name comes
 * from the shared UserData.bankCardNow and is read again in onRestart. Tapping repay with a card
 * chosen runs getCardPay on a worker thread and at once opens UnifyPayActivity. The worker's
 * result comes back as a Message to handler on the main thread, which either rewrites the amount
 * fields or shows a toast.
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

/**
 * 分期还款界面
 *
 */
public class InstallmentActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivInstallmentBack;
    private TextView tvInstallmentRePay;
    private ImageView iv_installment_next;
    private Intent intent;
    private Gson gson;
    private SuccessOrEntity successOrEntity;
    /**
     * Amount strings from the Intent extras; handler's success branch runs Integer.parseInt on
     * repay_amount_total, service_charge and yue_gong_amount, so they must hold whole numbers.
     */
    private  String repay_amount_total;
    private  String stage_order_id;
    private YiFenQiPayOffEntity yiFenQiPayOffEntity;
    /**
     * Set on the worker thread in getCardPay from UserData.bankCardId; that id is what the server
     * gets, while bankCardNow only gives the shown name and the repay check.
     */
    private String cardId;
    private TextView tv_installment_benqijinenum;
    private TextView tv_installment_servernum;
    private TextView tv_installment_yuegongnum;
    private TextView tv_installment_benqiyinghuannum;
    private String yue_gong_amount;
    private String service_charge;
    private TextView tv_installment_cardname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_installment);
        iv_installment_next = (ImageView) findViewById(R.id.iv_installment_next);
        ivInstallmentBack = (ImageView) findViewById(R.id.iv_installment_back);
        tvInstallmentRePay = (TextView) findViewById(R.id.tv_installment_huankuan);
        tv_installment_benqijinenum = (TextView) findViewById(R.id.tv_installment_benqijinenum);
        tv_installment_servernum = (TextView) findViewById(R.id.tv_installment_servernum);
        tv_installment_yuegongnum = (TextView) findViewById(R.id.tv_installment_yuegongnum);
        tv_installment_benqiyinghuannum = (TextView) findViewById(R.id.tv_installment_benqiyinghuannum);
        tv_installment_cardname = (TextView) findViewById(R.id.tv_installment_cardname);
        //绑定监听
        ivInstallmentBack.setOnClickListener(this);
        tvInstallmentRePay.setOnClickListener(this);
        iv_installment_next.setOnClickListener(this);
        tv_installment_cardname.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The card line keeps its layout text until a card has been put in UserData.bankCardNow.
        if (UserData.bankCardNow!=null){
            tv_installment_cardname.setText(UserData.bankCardNow.getBankName());
        }
        gson = new Gson();
        intent = getIntent();
        // Without extras the amount and order fields stay null, so the texts set below and the
        // values later sent or forwarded are null as well.
        if (intent.getExtras() != null) {
            repay_amount_total = intent.getExtras().getString("repay_amount_total");
            stage_order_id = intent.getExtras().getString("stage_order_id");
            yue_gong_amount = intent.getExtras().getString("yue_gong_amount");
            service_charge = intent.getExtras().getString("service_charge");
        }
        // Until a card payment succeeds, the principal line shows yue_gong_amount and both the
        // monthly and due lines show repay_amount_total; the handler's SUCCEED branch then
        // redistributes them.
        tv_installment_benqijinenum.setText(yue_gong_amount);
        tv_installment_yuegongnum.setText(repay_amount_total);
        tv_installment_benqiyinghuannum.setText(repay_amount_total);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads the shared card again so that a change made to UserData.bankCardNow while this
        // screen was stopped is shown on return.
        if (UserData.bankCardNow!=null){
            tv_installment_cardname.setText(UserData.bankCardNow.getBankName());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.iv_installment_back:
                finish();
                break;
            //银行卡
            case R.id.tv_installment_cardname:
                startActivity(new Intent(this,BankCardActivity.class));
                break;
            //还款
            case R.id.tv_installment_huankuan:
                // Repaying needs a card: getCardPay runs in the background and UnifyPayActivity
                // opens right away with the order id and total, without waiting for the card-pay
                // reply.
                if (UserData.bankCardNow != null)
                {
                    getCardPay();
                    Intent intent = new Intent(this,UnifyPayActivity.class);
                    intent.putExtra("stage_order_id",stage_order_id);
                    intent.putExtra("borrow_all",repay_amount_total);
                    startActivity(intent);
                }else{
                    ToastUtil.showShort(this,"请先选择银行卡");
                }
                break;
            // The arrow beside the card name opens the same card list as tapping the name.
            case R.id.iv_installment_next:
                startActivity(new Intent(this,BankCardActivity.class));
                break;

            default:
                break;
        }

    }

 	//分期绑定银行卡支付
  	private  void getCardPay()
    {
  		new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // The user id is the int saved under "token" in SharedPreferences at login, or 0
                // when none is stored.
                int user_id = SharedPreferencesUtil.getToken(InstallmentActivity.this.getApplication(), "token", 0);
                cardId = UserData.bankCardId;
                // Values are joined unencoded in the order user_id, order_id, card_id,
                // totalAmount, e.g. user_id=7&order_id=A1&card_id=3&totalAmount=1100.
                String params = "user_id="+user_id+"&order_id="+stage_order_id+"&card_id="+cardId+"&totalAmount="+repay_amount_total;
                Log.d("cardpay",params);
                String entity = UserUtils.getCardPay(params);
                // An empty reply is treated as no network; a parsed status of 1 maps to
                // LoginActivity.SUCCEED and any other status to FAILED, each carrying the server's
                // msg.
                if (!TextUtils.isEmpty(entity)) {
                	successOrEntity  = gson.fromJson(entity, SuccessOrEntity.class);
                    int status = successOrEntity.status;
                    String msg = successOrEntity.msg;
                    if (status == 1){
                        message.what = LoginActivity.SUCCEED;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }else{
                        message.what = LoginActivity.FAILED;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                }else{
                    message.what = LoginActivity.FAILED;
                    message.obj = "亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();

    }


    /**
     * Built on the main thread, so handleMessage runs on the main looper; this lets the worker
     * thread change views only through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case LoginActivity.SUCCEED:
                    if(msg.obj != null){
                        // Principal is total minus service charge minus monthly amount, e.g. total
                        // 1100, charge 50, monthly 1000 gives 50; the other lines then show
                        // charge, monthly and total.
                        tv_installment_benqijinenum.setText(""+(Integer.parseInt(repay_amount_total)-Integer.parseInt(service_charge)-Integer.parseInt(yue_gong_amount)));
                        tv_installment_servernum.setText(service_charge);
                        tv_installment_yuegongnum.setText(yue_gong_amount);
                        tv_installment_benqiyinghuannum.setText(repay_amount_total);
                    }
                    break;
                case LoginActivity.FAILED:
                    ToastUtil.showShort(getBaseContext(),(String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

}
