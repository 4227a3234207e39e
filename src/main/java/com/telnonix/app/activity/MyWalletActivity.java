/*
 * Wallet menu screen: the back icon closes it, the balance row opens BalanceActivity and the card
 * row opens BankCardActivity.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivMyWalletBack;
	private RelativeLayout rlBalance;
	private RelativeLayout rl_mywallet_card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_wallet);
		ivMyWalletBack = (ImageView) findViewById(R.id.iv_mywallet_back);
		rlBalance = (RelativeLayout) findViewById(R.id.rl_mywallet_balance);
		rl_mywallet_card = (RelativeLayout) findViewById(R.id.rl_mywallet_card);
		
		rl_mywallet_card.setOnClickListener(this);
		ivMyWalletBack.setOnClickListener(this);
		rlBalance.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mywallet_back:
			finish();
			break;

		case R.id.rl_mywallet_balance:
			startActivity(new Intent(this,BalanceActivity.class));
			break;
			
		case R.id.rl_mywallet_card:
			startActivity(new Intent(this,BankCardActivity.class));
			break;
		}
	}

}
