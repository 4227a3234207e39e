/*
 * Screen whose only behavior is a back icon: initView inflates the layout and registers the
 * activity as that icon's click listener, and onClick closes the screen when the icon is tapped;
 * initData loads nothing.
 */
package com.telnonix.app.activity;

import android.view.View;
import android.widget.ImageView;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;

/**
 * 咨询客服界面
 */
public class AskActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivAskBack;

    @Override
    public void initView() {
        setContentView(R.layout.activity_ask);
        ivAskBack = (ImageView) findViewById(R.id.iv_ask_back);
        ivAskBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ask_back:
                finish();
                break;
        }
    }
}
