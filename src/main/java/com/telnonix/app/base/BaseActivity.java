/*
 * Base screen whose onCreate runs initView then initData, so subclasses set their layout and look
 * up views before any data loading uses them.
 */
package com.telnonix.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 *  所有界面的基类：先 initView() 再 initData()
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();
}
