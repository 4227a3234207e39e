/*
 * Custom view drawing a three-tick track with thumbs that jump to the nearest tick. Thumb
 * positions are stored as tick indices and turned into x coordinates by tickX for onDraw.
 * onTouchEvent picks the tick nearest the finger, moves whichever thumb is nearer by index, and
 * notifies the listener only when an index changes. Type 1 hides and never moves the right thumb.
 */
package com.telnonix.app.bangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of 3 ticks with thumbs that snap to the nearest tick; type 1 shows only the left thumb.
 */
public class RangeBar extends View
{
	private static final int TICK_COUNT = 3;

	private int mType;
	private int mLeftIndex;
	private int mRightIndex = TICK_COUNT - 1;
	private float mRadius;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeBarChangeListener mListener;

	public RangeBar(Context context)
	{
		this(context, null);
	}

	public RangeBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Thumb radius is 10dp in pixels, e.g. 20px at density 2; it also sets the line width,
		// tick dot size and default size.
		mRadius = 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit the bar asks for 20 radii. Height defaults to one thumb diameter
		// plus vertical padding, is replaced by an exact size and is capped by an at-most size;
		// e.g. radius 20 and no padding gives 40, capped to 30 under at-most 30.
		if (MeasureSpecMode.getMode(widthMeasureSpec) == MeasureSpecMode.UNSPECIFIED)
		{
			width = (int) (mRadius * 20);
		}
		int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
		MeasureSpecMode heightMode = MeasureSpecMode.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpecMode.EXACTLY)
		{
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		else if (heightMode == MeasureSpecMode.AT_MOST)
		{
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	private float tickX(int index)
	{
		// Ticks are spread evenly between the first and last thumb centers, inset by padding plus
		// radius so thumbs stay inside; e.g. width 300, no padding and radius 20 give x values of
		// 20, 150 and 280.
		float left = getPaddingLeft() + mRadius;
		float right = getWidth() - getPaddingRight() - mRadius;
		return left + index * (right - left) / (TICK_COUNT - 1);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		mPaint.setStrokeWidth(mRadius / 4);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(tickX(0), y, tickX(TICK_COUNT - 1), y, mPaint);
		for (int i = 0; i < TICK_COUNT; i++)
		{
			canvas.drawCircle(tickX(i), y, mRadius / 3, mPaint);
		}
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		canvas.drawCircle(tickX(mLeftIndex), y, mRadius, mPaint);
		if (mType != 1)
		{
			canvas.drawLine(tickX(mLeftIndex), y, tickX(mRightIndex), y, mPaint);
			canvas.drawCircle(tickX(mRightIndex), y, mRadius, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
		{
			int index = 0;
			for (int i = 1; i < TICK_COUNT; i++)
			{
				// Strict less-than means a touch exactly halfway between two ticks picks the lower
				// one.
				if (Math.abs(event.getX() - tickX(i)) < Math.abs(event.getX() - tickX(index)))
				{
					index = i;
				}
			}
			int left = mLeftIndex, right = mRightIndex;
			// Ties in index distance move the left thumb; e.g. with thumbs at 0 and 2, a touch at
			// tick 1 moves the left thumb to 1.
			if (mType != 1 && Math.abs(index - mRightIndex) < Math.abs(index - mLeftIndex))
			{
				right = index;
			}
			else
			{
				left = index;
			}
			if (left != mLeftIndex || right != mRightIndex)
			{
				setThumbIndices(left, right);
				if (mListener != null)
				{
					mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
				}
			}
		}
		return true;
	}

	public void setType(int type)
	{
		this.mType = type;
		invalidate();
	}

	/**
	 * Indices are stored as given and only drawn, so callers must keep them within 0 to 2.
	 */
	public void setThumbIndices(int leftThumbIndex, int rightThumbIndex)
	{
		this.mLeftIndex = leftThumbIndex;
		this.mRightIndex = rightThumbIndex;
		invalidate();
	}

	public int getLeftIndex()
	{
		return mLeftIndex;
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener)
	{
		this.mListener = listener;
	}

	public interface OnRangeBarChangeListener
	{
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}
}
