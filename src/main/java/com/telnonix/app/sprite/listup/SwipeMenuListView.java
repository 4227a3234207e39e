/*
 * Wraps the list's adapter so each row is a MenuRow: the adapter's view beside a hidden strip of
 * menu items. dispatchTouchEvent opens those menus and taps their items. Each ACTION_DOWN picks a
 * mode that decides whether the gesture reaches the ListView at all. mOpenRow is shared by the
 * touch code, which opens, closes and hit-tests it, and by MenuAdapter.getView, which drops it
 * when that row is recycled. A row's menu is built only when the row is constructed, so
 * setMenuCreator must come before rows are created.
 */
package com.telnonix.app.sprite.listup;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows show their menu after a horizontal swipe in the set direction.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Used as a sign: a swipe opens a row when (up x - down x) * direction is negative, so left
     * means the finger moved left.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    /**
     * NORMAL passes events to the ListView, SWALLOW eats the gesture that closed an open row,
     * SWIPE eats a horizontal drag, and MENU eats a gesture that began on an open row's menu item.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_SWALLOW = 1;
    private static final int MODE_SWIPE = 2;
    private static final int MODE_MENU = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mAdapter;
    private int mDirection = DIRECTION_LEFT;
    private int mTouchSlop;
    private int mMode;
    private int mTouchPosition;
    private float mDownX, mDownY;
    /**
     * The row showing its menu, or null; a swipe can start only while this is null, so at most one
     * row is tracked as open.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The unwrapped adapter is kept so canSwipe can ask it about each position; a null adapter
        // is passed on unwrapped.
        mAdapter = adapter;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setSwipeDirection(int direction) {
        this.mDirection = direction;
    }

    /**
     * Off-screen positions and INVALID_POSITION give an out-of-range child index, for which
     * getChildAt returns null.
     */
    private MenuRow rowAt(int position) {
        View v = getChildAt(position - getFirstVisiblePosition());
        return v instanceof MenuRow ? (MenuRow) v : null;
    }

    /**
     * A row can swipe only if it is on screen and has at least one menu item; a
     * BaseSwipListAdapter then decides per position, and any other adapter allows every row.
     */
    private boolean canSwipe(int position) {
        MenuRow row = rowAt(position);
        if (position == INVALID_POSITION || row == null || row.menu.getMenuItems().isEmpty()) {
            return false;
        }
        return !(mAdapter instanceof BaseSwipListAdapter) || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMode = MODE_NORMAL;
                mTouchPosition = pointToPosition((int) x, (int) y);
                // While a row is open the whole gesture is consumed: a down on one of its menu
                // items becomes a menu tap, and any other down just closes the menu, without
                // scrolling the list or clicking an item.
                if (mOpenRow != null) {
                    if (rowAt(mTouchPosition) == mOpenRow && mOpenRow.menuIndexAt(x - mOpenRow.getLeft()) >= 0) {
                        mMode = MODE_MENU;
                    } else {
                        mMode = MODE_SWALLOW;
                        mOpenRow.setOpen(false);
                        mOpenRow = null;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The switch to SWIPE happens once, from NORMAL, when horizontal travel beats both
                // the slop and the vertical travel; e.g. with slop 8, dx -100 and dy 3 swipes,
                // while dx -10 and dy 30 stays a scroll.
                if (mMode == MODE_NORMAL && Math.abs(x - mDownX) > mTouchSlop
                        && Math.abs(x - mDownX) > Math.abs(y - mDownY) && canSwipe(mTouchPosition)) {
                    mMode = MODE_SWIPE;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The ListView already saw the down and perhaps moves, so a cancel copy makes
                    // it drop its pressed state and scroll tracking before events stop reaching
                    // it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                // E.g. direction left, down at 1060, up at 960: (960 - 1060) * 1 = -100 < 0, so
                // the row opens.
                if (mMode == MODE_SWIPE && (x - mDownX) * mDirection < 0 && rowAt(mTouchPosition) != null) {
                    mOpenRow = rowAt(mTouchPosition);
                    mOpenRow.setOpen(true);
                } else if (mMode == MODE_MENU && mOpenRow != null) {
                    int index = mOpenRow.menuIndexAt(x - mOpenRow.getLeft());
                    if (index >= 0 && y >= mOpenRow.getTop() && y < mOpenRow.getBottom()) {
                        MenuRow row = mOpenRow;
                        // A listener returning true keeps the menu open; with no listener, or
                        // false, the row closes.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
                            row.setOpen(false);
                            if (mOpenRow == row) {
                                mOpenRow = null;
                            }
                        }
                    }
                }
                break;
        }
        if (mMode != MODE_NORMAL) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Return true to leave the menu open; index is the tapped item's place in the menu.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    // A row: the adapter's view beside the menu, which shows while the row is open.
    private class MenuRow extends LinearLayout {

        private View content;
        private LinearLayout menuView;
        private SwipeMenu menu = new SwipeMenu();
        private int position;

        MenuRow(Context context, View content) {
            super(context);
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            for (SwipeMenuItem item : menu.getMenuItems()) {
                ImageView iv = new ImageView(context);
                iv.setBackgroundDrawable(item.getBackground());
                iv.setImageDrawable(item.getIcon());
                iv.setScaleType(ImageView.ScaleType.CENTER);
                menuView.addView(iv, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setContent(content);
        }

        void setContent(View v) {
            if (v == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            // Width 0 with weight 1 lets the content take whatever width the menu leaves, so it
            // shrinks when the menu shows, while keeping its own height.
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            content = v;
            // Index 0 puts the content before the menu, leaving the menu on the right for left
            // swipes; for right swipes the menu ends up on the left.
            addView(v, mDirection == DIRECTION_LEFT ? 0 : 1,
                    new LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
        }

        void setOpen(boolean open) {
            menuView.setVisibility(open ? VISIBLE : GONE);
        }

        // Index of the menu item under x (row coordinates), -1 when none or closed.
        int menuIndexAt(float x) {
            if (menuView.getVisibility() != VISIBLE) {
                return -1;
            }
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            // E.g. menu on the right, row width 1080, two items of 90: the menu starts at 900, and
            // x 1035 gives offset 135, which is past item 0 and leaves 45 inside item 1, so the
            // index is 1.
            float offset = mDirection == DIRECTION_LEFT ? x - (getWidth() - width) : x;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                int w = menu.getMenuItems().get(i).getWidth();
                if (offset >= 0 && offset < w) {
                    return i;
                }
                offset -= w;
            }
            return -1;
        }
    }

    private class MenuAdapter extends BaseAdapter {

        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a row this method built, so the cast holds; its inner content is
            // offered back to the wrapped adapter, whose view types are forwarded.
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new MenuRow(getContext(), content);
            } else {
                // A reused row now shows another item, so it closes and stops being the tracked
                // open row.
                row.setContent(content);
                row.setOpen(false);
                if (row == mOpenRow) {
                    mOpenRow = null;
                }
            }
            row.position = position;
            return row;
        }
    }
}
