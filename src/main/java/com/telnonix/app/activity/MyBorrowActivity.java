/*
 * Shows the user's two borrowing sections, each a list with a total amount and a count. initData
 * starts three worker threads at once: one fetches the paid-off borrow list and then the
 * installment pay-off list, and the other two fetch the summary figures for each kind. Each thread
 * stores its parsed entity in a field and sends TELNONIX or YIFENQI to handler. handler fills a
 * ListView and the totals only once the list and the matching summary fields are both set. An
 * empty pay-off reply shows a network toast.
 */
package com.telnonix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.adapter.MyBorrowAdapter;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.FenQiPayOffEntity;
import com.telnonix.app.entity.YiFenQiCardInfoEntity;
import com.telnonix.app.entity.TelnoNixAllListEnitty;
import com.telnonix.app.entity.TelnoNixCardInfoEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

public class MyBorrowActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyBorrowActivity" ;
    private ImageView ivMyBorrowBack;
    /**
     * Message codes for the two sections; YIFENQI has the same value as LoginActivity.SUCCEED, and
     * LoginActivity.FAILED is also handled here.
     */
    public  static final int TELNONIX = 100;
    public  static final int YIFENQI = 200;
    private TextView tvMyBorrowMoney;//一块借借款总额
    private TextView tvMyBorrowNumber;//一块借借款条数
    private ListView myborrow_list_telnonix;
    private ListView myborrow_list_yifenqi;
    private TextView tvMyBorrowMoneyTwo;
    private TextView tvMyBorrowNumberTwo;
    private Gson gson = new Gson();
    private TelnoNixCardInfoEntity telnoNixCardInfo;//一块借信息实体类
    private YiFenQiCardInfoEntity yiFenQiCardInfo;//一分期信息实体类
    private TelnoNixAllListEnitty telnoNixAllListEnitty;//借款条目实体类
    private MyBorrowAdapter kuaijieAdapter;//一块借适配器
    private MyBorrowAdapter fenqiAdapter;//一分期适配器
    private FenQiPayOffEntity fenQiPayOffEntity;//一分期还款条目实体类

    /**
     * Reassigned on each getAllCardInfo run; messageJ is sent only when the list reply is
     * non-empty, while messageF is sent in both cases.
     */
    private Message messageJ;
    private Message messageF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_borrow);
        myborrow_list_telnonix = (ListView) findViewById(R.id.myborrow_list_telnonix);
        ivMyBorrowBack = (ImageView) findViewById(R.id.iv_myborrow_back);
        tvMyBorrowMoney = (TextView) findViewById(R.id.tv_myborrow_money);
        tvMyBorrowNumber = (TextView) findViewById(R.id.tv_myborrow_number);
        myborrow_list_yifenqi = (ListView) findViewById(R.id.myborrow_list_yifenqi);
        tvMyBorrowMoneyTwo = (TextView) findViewById(R.id.tv_myborrow_moneytwo);
        tvMyBorrowNumberTwo = (TextView) findViewById(R.id.tv_myborrow_numbertwo);
        //绑定监听
        ivMyBorrowBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The three requests run in parallel, so their replies can reach handler in any order;
        // handler's checks let the last needed reply draw each section.
        getAllCardInfo();
        getKuaiJieCardInfo();
        getFenQiCardInfo();

    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case  R.id.iv_myborrow_back:
                //退出页面
                finish();
                break;
            default:break;
        }
    }

    //一块借/一分期借款清单
    public void getAllCardInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                messageJ = Message.obtain();
                //获取userID
                int user_id = SharedPreferencesUtil.getToken(MyBorrowActivity.this.getApplication(),"token",0);
                //拼接参数
                String data = "is_pay_off=1"+"&user_id="+user_id;
                Log.d(TAG,""+data);
                //执行请求
                String jsonData = UserUtils.getBorrowList(data);
                Log.d(TAG, "" + jsonData);
                //判断data不为空
                if (!TextUtils.isEmpty(jsonData)){
                    //解析转换实体类
                    telnoNixAllListEnitty = gson.fromJson(jsonData,TelnoNixAllListEnitty.class);
                    Log.d(TAG,telnoNixAllListEnitty.toString());

                    messageJ.what = TELNONIX;
                    messageJ.obj = telnoNixAllListEnitty;
                    handler.sendMessage(messageJ);
                }
                //一分期
                messageF = Message.obtain();
                //拼接参数
                String data2 = "user_id="+user_id;
                Log.d(TAG,""+data2);
                //执行请求
                String jsonData2 = UserUtils.getPayOffList(data2);
                Log.d(TAG,""+jsonData2);
                //判断data不为空
                if (!TextUtils.isEmpty(jsonData2)) {
                    //解析转换实体类
                    fenQiPayOffEntity = gson.fromJson(jsonData2,FenQiPayOffEntity.class);
                    Log.d("fenQiPayOffEntity",fenQiPayOffEntity.msg);

                    messageF.what = YIFENQI;
                    messageF.obj = fenQiPayOffEntity;
                    handler.sendMessage(messageF);
                }else{
                    messageF.what = LoginActivity.FAILED;
                    messageF.obj = "亲，好像断网了哦";
                    handler.sendMessage(messageF);
                }

            }
        }).start();
    }

    //一块借信息获取 (获取借款总额、借款条数)
    public void getKuaiJieCardInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                //获取userID
                int user_id = SharedPreferencesUtil.getToken(MyBorrowActivity.this.getApplication(),"token",0);
                //拼接参数
                String data = "user_id="+user_id;
                //发送请求
                String jsonData = UserUtils.getTelnoNixCard(data);
                Log.d(TAG,""+jsonData);
                //判断data不为空
                if (!TextUtils.isEmpty(jsonData)){
                    message.what = TELNONIX;
                    //解析转换实体类
                    telnoNixCardInfo = gson.fromJson(jsonData,TelnoNixCardInfoEntity.class);
                    // Carries the list entity from getAllCardInfo, not the card info; if the list
                    // has not arrived yet this is null and handler skips it, so the TELNONIX
                    // message sent with the list does the drawing.
                    message.obj = telnoNixAllListEnitty;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    //一分期信息获取 (获取借款总额、借款条数)
    public void getFenQiCardInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                //获取userID
                int user_id = SharedPreferencesUtil.getToken(MyBorrowActivity.this.getApplication(),"token",0);
                //拼接参数
                String data = "user_id="+user_id;
                //发送请求
                String jsonData = UserUtils.getYiFenQiCard(data);
                Log.d(TAG,""+jsonData);
                //判断data不为空
                if (!TextUtils.isEmpty(jsonData)){
                    message.what = YIFENQI;
                    //解析转换实体类
                    yiFenQiCardInfo =   gson.fromJson(jsonData,YiFenQiCardInfoEntity.class);
                    // Likewise carries fenQiPayOffEntity, which stays null until getAllCardInfo
                    // has parsed the pay-off list.
                    message.obj = fenQiPayOffEntity;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    //Handler
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TELNONIX:
                    // Draws only when the message carries the list, the summary is parsed and the
                    // list has entries; an empty borrowList leaves the list and totals untouched.
                    if (msg.obj != null && telnoNixCardInfo != null && telnoNixAllListEnitty.borrowList.size() != 0){
                        // Each adapter gets the entity for its own section and null for the other,
                        // plus 0 for the borrow list or 1 for the installment list.
                        kuaijieAdapter = new MyBorrowAdapter(telnoNixAllListEnitty, null, MyBorrowActivity.this, 0);
                        myborrow_list_telnonix.setAdapter(kuaijieAdapter);
                        //借款总额和借款条数
                        tvMyBorrowMoney.setText(telnoNixCardInfo.borrowAmountTotal);
                        tvMyBorrowNumber.setText(telnoNixCardInfo.borrowTimes);
                        // The drawn borrow list is also kept in the shared UserData.kjBL.
                        UserData.kjBL = telnoNixAllListEnitty.borrowList;
                    }
                    break;
                case YIFENQI:
                    // Unlike the first section, an empty but non-null payOffStageList still sets
                    // the adapter and the totals.
                    if (msg.obj != null && yiFenQiCardInfo != null && fenQiPayOffEntity.payOffStageList != null){
                        fenqiAdapter = new MyBorrowAdapter(null,fenQiPayOffEntity,MyBorrowActivity.this,1);
                        myborrow_list_yifenqi.setAdapter(fenqiAdapter);
                        //借款总额和借款条数
                        tvMyBorrowMoneyTwo.setText(yiFenQiCardInfo.borrowAmountTotal);
                        tvMyBorrowNumberTwo.setText(yiFenQiCardInfo.borrowTimes);
                    }
                    break;
                case LoginActivity.FAILED:
                    ToastUtil.showShort(MyBorrowActivity.this,(String) msg.obj);
                    break;
                default:break;
            }
        }
    };

}
