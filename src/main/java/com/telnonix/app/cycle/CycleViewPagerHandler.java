/*
 * Handler subclass that keeps the Context given at construction and adds no message handling of
 * its own.
 */
package com.telnonix.app.cycle;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
}
