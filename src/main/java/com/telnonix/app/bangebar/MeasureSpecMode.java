/*
 * Wraps the three Android View.MeasureSpec mode constants in an enum, so a packed measure spec can
 * be turned into a typed mode.
 */
package com.telnonix.app.bangebar;

import android.view.View;

public enum MeasureSpecMode
{
	AT_MOST(View.MeasureSpec.AT_MOST), EXACTLY(View.MeasureSpec.EXACTLY),UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

	private final int mModeValue;

	MeasureSpecMode(int modeValue)
	{
		this.mModeValue = modeValue;
	}

	public int getModeValue()
	{
		return mModeValue;
	}
	/**
	 * Extracts the mode bits from the spec, then scans values() in order; returns null if no
	 * constant matches.
	 */
	public static MeasureSpecMode getMode(int measureSpec)
	{
		int mode = View.MeasureSpec.getMode(measureSpec);

		MeasureSpecMode measureSpecFlag = null;
		for (MeasureSpecMode mMode : values())
		{
			if (mMode.getModeValue() == mode)
			{
				measureSpecFlag = mMode;
				break;
			}
		}
		return measureSpecFlag;
	}
}
