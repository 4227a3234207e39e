/*
 * Draws a 3x3 pattern grid itself and records the pattern traced by touch. Each newly hit block is
 * added to mChoose as a number from 1 to 9 and marked selected. On lift the sequence is compared
 * with mAnswer, the blocks turn wrong on a mismatch, and the listener hears the result. onDraw
 * renders connecting lines, a trailing line to the finger while touching, and one circle per block
 * from mStates.
 */
package com.telnonix.app.change;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telnonix.app.common.Constants;

import java.util.ArrayList;

/**
 * 3x3 gesture lock drawn on a canvas; blocks are numbered 1-9 row by row.
 */
public class GestureLockViewGroup extends ViewGroup {

	private int[] mStates = new int[9];
	private ArrayList<Integer> mChoose = new ArrayList<Integer>();
	private int[] mAnswer;
	/**
	 * Remaining failed attempts. It counts down only on a mismatch while an answer is set and a
	 * listener is attached. From the fourth such failure on, each further failure reports
	 * onUnmatchedExceedBoundary.
	 */
	private int mTryTimes = 4;
	private float mLastX, mLastY;
	private boolean mTouching;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureLockViewListener mOnGestureLockViewListener;

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; this turns drawing on, since all content is painted
		// directly with no child views.
		setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		// Kept square at the smaller side, with width standing in for an unspecified height; e.g.
		// an exact 1080 by 1920 measures 1080 by 1080.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int i) {
		// Index i in 0-8 maps to column i % 3 and row i / 3; e.g. with a 300px side, cell is 100
		// and block 4 is centered at 150,150.
		return (i % 3 + 0.5f) * cell();
	}

	private float centerY(int i) {
		return (i / 3 + 0.5f) * cell();
	}

	private int blockAt(float x, float y) {
		float cell = cell();
		for (int i = 0; i < 9; i++) {
			// A point hits a block within one third of a cell of its center, about 33px for a
			// 100px cell, so the gaps between blocks select nothing.
			if (Math.hypot(x - centerX(i), y - centerY(i)) < cell / 3) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			reset();
			mTouching = true;
			// the down point may select a block too
		case MotionEvent.ACTION_MOVE:
			int i = blockAt(x, y);
			// Stored as i + 1 so the sequence uses 1-9; contains stops a block from being chosen
			// twice in one gesture.
			if (i >= 0 && !mChoose.contains(i + 1)) {
				mChoose.add(i + 1);
				mStates[i] = Constants.POINT_STATE_SELECTED;
				if (mOnGestureLockViewListener != null) {
					mOnGestureLockViewListener.onBlockSelected(i + 1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mTouching = false;
			// A gesture that hit no block is ignored: no check, attempt count or callback.
			if (mChoose.isEmpty()) {
				break;
			}
			boolean matched = checkAnswer();
			if (!matched) {
				for (int id : mChoose) {
					mStates[id - 1] = Constants.POINT_STATE_WRONG;
				}
			}
			if (mOnGestureLockViewListener != null) {
				mOnGestureLockViewListener.onGestureEvent(matched);
				if (!matched && mAnswer != null && --mTryTimes <= 0) {
					mOnGestureLockViewListener.onUnmatchedExceedBoundary();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			reset();
			break;
		}
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}

	private boolean checkAnswer() {
		// With no answer set, every gesture is a mismatch; otherwise both length and order must
		// agree.
		if (mAnswer == null || mAnswer.length != mChoose.size()) {
			return false;
		}
		for (int i = 0; i < mAnswer.length; i++) {
			if (mAnswer[i] != mChoose.get(i)) {
				return false;
			}
		}
		return true;
	}

	private void reset() {
		mChoose.clear();
		mStates = new int[9];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cell();
		mPaint.setStrokeWidth(cell / 30);
		for (int i = 1; i < mChoose.size(); i++) {
			int a = mChoose.get(i - 1) - 1, b = mChoose.get(i) - 1;
			mPaint.setColor(mStates[b] == Constants.POINT_STATE_WRONG ? Color.RED : Color.rgb(0x33, 0x99, 0xFF));
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mPaint);
		}
		if (mTouching && !mChoose.isEmpty()) {
			int a = mChoose.get(mChoose.size() - 1) - 1;
			canvas.drawLine(centerX(a), centerY(a), mLastX, mLastY, mPaint);
		}
		for (int i = 0; i < 9; i++) {
			if (mStates[i] == Constants.POINT_STATE_NORMAL) {
				mPaint.setColor(Color.GRAY);
			} else if (mStates[i] == Constants.POINT_STATE_SELECTED) {
				mPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
			} else {
				mPaint.setColor(Color.RED);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX(i), centerY(i), cell / 3, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX(i), centerY(i), mStates[i] == Constants.POINT_STATE_NORMAL ? cell / 12 : cell / 6, mPaint);
		}
	}

	public void setAnswer(int[] answer) {
		this.mAnswer = answer;
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		this.mOnGestureLockViewListener = listener;
	}

	public interface OnGestureLockViewListener {

		void onBlockSelected(int cId);

		void onGestureEvent(boolean matched);

		void onUnmatchedExceedBoundary();
	}
}
