/*
 * Loan calculator screen: the user types an amount and taps calculate, and the two results from
 * CalculateUtils for that amount are shown in two text views. A term picker offers a single 30
 * option and stores it in days, which initData also sets to 30. Two separate back views both close
 * the screen.
 */
package com.telnonix.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.utils.CalculateUtils;

/*
 * 计算器界面
 */
public class CalculatorActivity extends BaseActivity implements View.OnClickListener {
	private Button clicknum;
	private EditText et_in_pay;
	private double amount;
	private int days;
	private TextView numlixiday, yinhuankuan, fback, tback;
	private ImageView today;

	@Override
	public void initView() {
		setContentView(R.layout.activity_calculator);
		numlixiday = (TextView) findViewById(R.id.numlixiday);
		yinhuankuan = (TextView) findViewById(R.id.yinhuankuan);
		clicknum = (Button) findViewById(R.id.clicknum);
		et_in_pay = (EditText) findViewById(R.id.et_in_pay);
		today = (ImageView) findViewById(R.id.iv_today);
		fback = (TextView) findViewById(R.id.fback);
		tback = (TextView) findViewById(R.id.tback);
		today.setOnClickListener(this);// 选择期限
		clicknum.setOnClickListener(this);// 计算的点击事件
		fback.setOnClickListener(this);// 返回的点击事件
		tback.setOnClickListener(this);// 返回的点击事件
	}

	@Override
	public void initData() {
		days = 30;
	}

	// 计算器点击处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_today:// 选择期限
			chooseDays();
			break;
		case R.id.clicknum:// 计算
			// Blank or all-space input is ignored, and the previous results stay on screen.
			if (!et_in_pay.getText().toString().trim().equals("")) {
				try {
					amount = Double.parseDouble(et_in_pay.getText().toString().trim());
				} catch (NumberFormatException e) {
					// Text that does not parse, such as 12a, leaves the switch before any result
					// is written, so earlier results stay.
					break;
				}
				numlixiday.setText(CalculateUtils.jiSu(amount));
				yinhuankuan.setText(CalculateUtils.jiSu2(amount));
			}
			break;
		case R.id.tback:// 返回
			finish();
			break;
		case R.id.fback:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	private void chooseDays() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String dayOptions[] = { "30" };
		builder.setItems(dayOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index into dayOptions, so with one option it is always
				// 0 and days becomes 30.
				days = Integer.parseInt(dayOptions[which]);
			}
		});
		builder.show();
	}
}
