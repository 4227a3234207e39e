/*
 * Shows the message screen; it only inflates its layout and loads no data.
 */
package com.telnonix.app.activity;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;

/**
 * 消息界面
 */
public class MessageActivity  extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initData() {

    }
}
