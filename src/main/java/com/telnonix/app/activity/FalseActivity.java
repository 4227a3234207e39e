/*
 * Shows one of five fixed web articles in a WebView, chosen by the int extra index from the
 * launching intent. JavaScript is enabled before loading so the pages can run scripts.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.entity.FindEntity;

/*
 * 网页详情界面
 */
public class FalseActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private Intent intent;
	private ImageView iv_item_find_zan;
	private FindEntity.NewsInfo fn;

	@Override
	public void initView() {
		setContentView(R.layout.activity_false);
		webView = (WebView) findViewById(R.id.webView3);
		iv_item_find_zan = (ImageView) findViewById(R.id.iv_item_find_zan);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// getExtras() returns null when the intent carries no extras, so callers must put at least
		// one; a missing index key gives 0.
		int newsIndex = intent.getExtras().getInt("index", 0);
		webView.getSettings().setJavaScriptEnabled(true);
		addData(newsIndex);
	}

	/**
	 * Indexes 0 through 4 each load their own fixed address; any other value loads nothing and
	 * leaves the view blank.
	 */
	private void addData(int index) {
		switch (index) {
		case 0:
			webView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzA4OTg2ODg1MQ==&mid=2649287882&idx=1&sn=9e935cdcfcfc1b697181e09d7d348f2d#rd");
			break;
		case 1:
			webView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzA4OTg2ODg1MQ==&mid=2649287886&idx=1&sn=26f82830e539c4ef8ae3e6c5fdc087a5#rd");
			break;
		case 2:
			webView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzA4OTg2ODg1MQ==&mid=2649287891&idx=1&sn=cfab7faf70d33786a18b2a7d9419fdc1#rd");
			break;
		case 3:
			webView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzA4OTg2ODg1MQ==&mid=2649287863&idx=1&sn=6699e2d14edad2bcc817cde48946b1de#rd");
			break;
		case 4:
			webView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzA4OTg2ODg1MQ==&mid=2649287877&idx=1&sn=a0ccb397d5d7a573891932ba18714b8a#rd");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_item_find_zan:// 点赞

			break;

		}

	}

}
