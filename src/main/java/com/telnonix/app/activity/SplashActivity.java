/*
 * Shows a splash image, then after two seconds either opens the home screen or, on a first launch,
 * swaps in a three-page intro pager. initData reads the "first_open" preference and starts a
 * one-shot Timer. The timer's background thread sends a message to a Handler bound to the main
 * thread, and the handler decides between the pager and HomeActivity. On the pager, the open
 * button appears only on the last page. Tapping it stores first_open=1, so later launches go
 * straight to home after the delay. initData uses views found in initView, so onCreate calls them
 * in that order.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telnonix.app.HomeActivity;
import com.telnonix.app.R;
import com.telnonix.app.adapter.LogoAdapter;
import com.telnonix.app.utils.BitmapImage;
import com.telnonix.app.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 */

public class SplashActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Value of "first_open" from preferences, with 0 as the default when it was never stored. 0
	 * means the intro has not been completed. It is read once in initData and checked again by the
	 * handler when the timer fires.
	 */
	private int firstOpen;
	private ImageView[] images;
	private ImageView logo1, logo2, logo3, start;
	private ViewPager vp;
	private LogoAdapter la;
	private ImageView ivOpen;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	public void initView() {
		setContentView(R.layout.activity_splash);
		ivOpen = (ImageView) findViewById(R.id.iv_splash_open);
		vp = (ViewPager) findViewById(R.id.splash_viewpager);
		start = (ImageView) findViewById(R.id.start_logo);
		ivOpen.setOnClickListener(this);
	}

	public void initData() {
		firstOpen = SharedPreferencesUtil.getSharePreInt(getBaseContext(), "first_open", 0);
		// The delay starts before the pager is built, so the splash shows for the same time on
		// first and later launches; 2 becomes 2000 ms in reminder.
		reminder(2);
		// 第一次进入欢迎界面
		if (firstOpen == 0) {
			// Exactly three pages, so index 2 is the last page that onPageSelected checks for.
			images = new ImageView[3];
			logo1 = new ImageView(getBaseContext());
			logo2 = new ImageView(getBaseContext());
			logo3 = new ImageView(getBaseContext());
			// 将bitmap（位图）对象设置为ImageView的显示对象
			logo1.setImageBitmap(BitmapImage.disBitmap(getResources(), getBaseContext(), R.mipmap.yindaoye03));
			logo2.setImageBitmap(BitmapImage.disBitmap(getResources(), getBaseContext(), R.mipmap.yindaoye02));
			logo3.setImageBitmap(BitmapImage.disBitmap(getResources(), getBaseContext(), R.mipmap.yindaoye01));
			logo1.setScaleType(ImageView.ScaleType.FIT_XY);
			logo2.setScaleType(ImageView.ScaleType.FIT_XY);
			logo3.setScaleType(ImageView.ScaleType.FIT_XY);
			images[0] = logo1;
			images[1] = logo2;
			images[2] = logo3;
			// The adapter receives the views in display order, so logo1 is page 0 and logo3 is
			// page 2.
			la = new LogoAdapter(getBaseContext(), images);
			vp.setAdapter(la);
			vp.addOnPageChangeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_splash_open:
			// Saving 1 before leaving makes the next initData skip the pager, and the handler then
			// goes straight to HomeActivity.
			SharedPreferencesUtil.saveSharePreInt(getBaseContext(), "first_open", 1);
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/** 页面滑动时调用 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/** 当新的页面被选中时调用 */
	@Override
	public void onPageSelected(int position) {
		// Hiding first and then showing only for position 2 means swiping back from page 2 to page
		// 1 hides the button again.
		ivOpen.setVisibility(View.INVISIBLE);
		if (position == 2) {
			ivOpen.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread building the activity.
	 * handleMessage can therefore touch views even though the message comes from the timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On a first launch the screen stays and shows the pager instead of navigating.
			if (firstOpen == 0) {
				vp.setVisibility(View.VISIBLE);// 显示viewpager
				start.setVisibility(View.GONE);// 不显示欢迎界面
				return;
			}
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/** 倒计时 */
	public void reminder(int seconds) {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread; only the message crosses to the main thread.
				handler.sendMessage(new Message());
				timer.cancel();
			}
		};
		// seconds * 1000 converts to milliseconds, for example 2 becomes 2000.
		timer.schedule(task, seconds * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel drops the task if the screen closes before the delay ends.
		// removeCallbacksAndMessages(null) drops a message already queued, so HomeActivity is not
		// started after destroy.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
	}

}
