/*
 * Records a new gesture lock pattern. GestureLockViewGroup reports each block the user touches,
 * and the id is stored in order. When the group reports an unmatched gesture, the array is saved
 * under "run" and the screen closes.
 */
package com.telnonix.app.activity;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.change.GestureLockViewGroup;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;

public class NewChengeActivity extends BaseActivity implements
		GestureLockViewGroup.OnGestureLockViewListener {

	private GestureLockViewGroup mGestureLockViewGroup;
	/**
	 * Holds nine slots in touch order; unused slots stay 0, so touching blocks 3, 5 and 7 saves
	 * {3,5,7,0,0,0,0,0,0}.
	 */
	private int[] newChenge;
	private int index;

	@Override
	public void initView() {
		setContentView(R.layout.activity_newchenge);
		mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup_new);
		mGestureLockViewGroup.setOnGestureLockViewListener(this);
	}

	@Override
	public void initData() {
		newChenge = new int[9];
		index = 0;
	}

	@Override
	public void onBlockSelected(int cId) {
		// Ids after the ninth are dropped, which keeps the writes inside the array.
		if (index < 9) {
			newChenge[index] = cId;
			index++;
		}
	}

	@Override
	public void onGestureEvent(boolean matched) {
		// Only an unmatched result saves the pattern; a matched result leaves the screen open with
		// nothing stored.
		if(!matched){
			// 保存手势
			ToastUtil.showShort(getBaseContext(), "设置完成");
			SharedPreferencesUtil.saveInts(getApplication(), "run", newChenge);
			finish();
		}

	}

	@Override
	public void onUnmatchedExceedBoundary() {
	}

}
