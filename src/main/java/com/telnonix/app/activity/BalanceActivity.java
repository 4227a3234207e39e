/*
 * Shows the available amount on a card screen. initData starts getBalance, which fetches on a
 * worker thread and hands a Message to the main-thread handler. The handler then either fills the
 * amount text or shows a toast. The worker never touches views itself; all UI work happens in
 * handleMessage.
 */
package com.telnonix.app.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.TelnoNixCardInfoEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

/**
 * 余额界面, 显示可用额度
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBalanceBack;
    private TextView tvBalanceMoney;
    private Gson gson = new Gson();

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper; what 200 carries the amount string for the text view, and what 500 carries a
     * message for a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    tvBalanceMoney.setText((String) msg.obj);
                    break;
                case 500:
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_balance);
        ivBalanceBack = (ImageView) findViewById(R.id.iv_balance_back);
        tvBalanceMoney = (TextView) findViewById(R.id.tv_balance_money);
        ivBalanceBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getBalance();
    }

    private void getBalance() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // The user id is read from stored preferences under the key "token", with 0 given
                // as the default, and is sent as a user_id query.
                int user_id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String data = UserUtils.getTelnoNixCard("user_id=" + user_id);
                if (!TextUtils.isEmpty(data)) {
                    TelnoNixCardInfoEntity entity = gson.fromJson(data, TelnoNixCardInfoEntity.class);
                    // A status of 1 is the success case; any other status shows the server's msg
                    // instead.
                    if (entity.status == 1) {
                        message.what = 200;
                        message.obj = entity.availableAmount;
                    } else {
                        message.what = 500;
                        message.obj = entity.msg;
                    }
                } else {
                    message.what = 500;
                    message.obj = "亲，好像断网了哦";
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_balance_back:
                finish();
                break;
        }
    }
}
