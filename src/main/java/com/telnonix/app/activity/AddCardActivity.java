/*
 * Binds a bank card. The user enters phone, card number and holder name and picks one of six fixed
 * bank names in a spinner. On submit the input is checked; if valid, a background thread posts it
 * through UserUtils.addCard. The handler then shows the server's message and closes the screen on
 * success. bankName is shared state set by spinner selection, and the text fields captured at
 * click time are what the thread sends.
 */
package com.telnonix.app.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.adapter.AddCardAdapter;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.SuccessOrEntity;
import com.telnonix.app.sprite.BankCard;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.ToolUtils;
import com.telnonix.app.utils.UserUtils;

import java.util.ArrayList;

/**
 * 添加银行卡界面
 */
public class AddCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageView iv_addbank_back;
    private EditText et_addbank_phone;
    private EditText et_addbank_cardid;
    private EditText tv_addbank_user2;
    private TextView tv_addbank_next;
    private Spinner spinner;
    private AddCardAdapter addCardAdapter;
    private ArrayList arrayList;
    private String bankName;
    private Gson gson;
    private String mobile;
    private String accountNo;
    private String accountName;
    private String bankTypeDic;
    private BankCard bankCard;
    /**
     * Set in initData to the most recent instance so other classes can reach this screen.
     */
    public static AddCardActivity addCardActivity;
    private SuccessOrEntity successOrEntity;
    /**
     * Code 200 closes the screen only when the server sent a message; with a null msg nothing is
     * shown and the screen stays open. Code 500 shows the text and keeps the screen open so the
     * input can be corrected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (msg.obj != null){
                        ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                        finish();
                    }
                    break;
                case 500:
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_addcard);
        iv_addbank_back = (ImageView) findViewById(R.id.iv_addbank_back);
        et_addbank_phone = (EditText) findViewById(R.id.et_addbank_phone);
        et_addbank_cardid = (EditText) findViewById(R.id.et_addbank_cardid);
        tv_addbank_user2 = (EditText) findViewById(R.id.tv_addbank_user2);
        tv_addbank_next = (TextView) findViewById(R.id.tv_addbank_next);
        spinner = (Spinner) findViewById(R.id.card_spinner);
        //按钮的点击事件
        tv_addbank_next.setOnClickListener(this);
        //返回按钮的点击事件
        iv_addbank_back.setOnClickListener(this);
        //spinner选择事件
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void initData() {
        // The list is filled before the adapter is built, so the spinner positions follow the
        // order in addBankNames.
        arrayList = new ArrayList();
        addBankNames();
        //添加数据到适配器中
        addCardAdapter = new AddCardAdapter(arrayList, getBaseContext());
        gson = new Gson();
        addCardActivity = this;
        //spinner的适配器
        spinner.setAdapter(addCardAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//            返回
            case R.id.iv_addbank_back:
                finish();
                break;
//            立即绑定
            case R.id.tv_addbank_next:
                // The valid path uses trimmed values. The else branch reports only the first
                // failing check, in the order phone, bank, card number, holder name.
                mobile = et_addbank_phone.getText().toString().trim();
                accountNo = et_addbank_cardid.getText().toString().trim();
                accountName = tv_addbank_user2.getText().toString().trim();
                // bankCard must exist before addBindCard runs, because the worker thread calls
                // getBankTypeDic on it again to build the bankType value.
                bankCard = new BankCard();
                bankTypeDic = bankCard.getBankTypeDic(bankName);
                if (ToolUtils.isMobileNO(mobile)&&bankName != null && !TextUtils.isEmpty(accountNo) && !TextUtils.isEmpty(accountName)) {
                    addBindCard();
                } else {
                    if (!ToolUtils.isMobileNO(et_addbank_phone.getText().toString())){
                        ToastUtil.showShort(getBaseContext(), "请填写正确的手机号");
                    }else if (bankName == null) {
                        ToastUtil.showShort(getBaseContext(), "请选择银行");
                    } else if (TextUtils.isEmpty(accountNo)) {
                        ToastUtil.showShort(getBaseContext(), "请填写卡号");
                    } else if (TextUtils.isEmpty(accountName)) {
                        ToastUtil.showShort(getBaseContext(), "请填写持卡人姓名");
                    }
                }

                break;
        }
    }

    private void addBankNames() {
        // Array order fixes spinner positions; choosing position 2 makes bankName the third entry.
        String[] bankNames = new String[]{"中国银行", "中国工商银行", "光大银行", "中国农业银行", "中信银行","兴业银行"};
        for (int i = 0; i < bankNames.length; i++) {
            arrayList.add(bankNames[i]);
        }

    }

    private Message message;
    public void addBindCard() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // A missing stored id is sent as user_id=0. The values are joined into the form
                // string without URL encoding. Status 1 becomes code 200; any other status, or an
                // empty reply with the offline text, becomes code 500.
                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                //绑定字符串
                String bindCard = "user_id=" + id +
                        "&accountName=" + accountName + "&mobile=" + mobile + "&bankName=" + bankName + "&accountNo=" + accountNo
                        + "&bankType=" + bankCard.getBankTypeDic(bankName);
                //绑定银行卡
                String data = UserUtils.addCard(bindCard);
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
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Maps the spinner position back to its name through the same list the adapter shows.
        bankName = (String) arrayList.get(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
