/*
 * Checks a stored gesture pattern before letting the user through, or before sending them to
 * NewChengeActivity to set a new one. initData reads the saved pattern under run and the chenge
 * switch, then gives the pattern to the gesture view as the answer. The view calls onGestureEvent
 * back with whether the drawn pattern matched. The launching intent's flags set the mode: 1 means
 * unlock on entry, and anything else means change the pattern.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.telnonix.app.HomeActivity;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.change.GestureLockViewGroup;
import com.telnonix.app.utils.SharedPreferencesUtil;

/*
 * 验证界面
 */
public class ChangeGestureActivity extends BaseActivity implements GestureLockViewGroup.OnGestureLockViewListener {
	private GestureLockViewGroup mGestureLockViewGroup;
	private int[] chengeRun;
	private boolean openChenge;
	private int comeIn;
	private boolean isHome;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_change_guester);
		mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
		mGestureLockViewGroup.setOnGestureLockViewListener(this);
	}

	@Override
	public void initData() {
		intent=getIntent();
		comeIn = intent.getFlags();
		isHome=true;
		chengeRun = SharedPreferencesUtil.getInts(getApplication(), "run", null);
		// Any flag value other than 1, such as 0 or a mix of launch flags, is folded into 0.
		if (intent.getFlags() != 1) {
			comeIn = 0;
		}
		openChenge = SharedPreferencesUtil.getSharePreBoolean(getApplication(), "chenge", false);
		if (openChenge) {
			// With the switch off no answer is set; entering with flag 1 and no saved pattern sets
			// none either.
			if (comeIn == 1 && chengeRun != null) {
				mGestureLockViewGroup.setAnswer(chengeRun);
			} else if (chengeRun == null && comeIn != 1) {
				startActivity(new Intent(ChangeGestureActivity.this, NewChengeActivity.class));
				finish();
			} else if (chengeRun != null && comeIn != 1) {
				mGestureLockViewGroup.setAnswer(chengeRun);
			}
		}
	}

	@Override
	public void onBlockSelected(int cId) {
		Log.d("cId", cId + "");
	}

	@Override
	public void onGestureEvent(boolean matched) {
		// 判断手势是否一致
		if (matched && comeIn == 1) {
			finish();
		} else if (matched) {
			startActivity(new Intent(ChangeGestureActivity.this, NewChengeActivity.class));
			finish();
		}
	}

	@Override
	public void onUnmatchedExceedBoundary() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In unlock mode, back finishes HomeActivity's shared instance as well as this screen;
		// isHome limits this to the first press, and later presses fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && comeIn == 1 && isHome) {
			HomeActivity.instance.finish();
			isHome=false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
