// Replaces the SwipeMenuListView library's SwipeMenuListView (written from its callers): a ListView
// whose rows slide sideways on a horizontal swipe to show a menu of buttons made for the row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returns false to close the menu, true to keep it open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    // 1 swipes to the left and shows the menu at the right edge; -1 swipes to the right and shows
    // it at the left edge.
    private int mSwipeDirection = 1;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private MenuRow mTouchedRow;
    private MenuRow mOpenRow;
    private boolean mDecided;
    private boolean mSwiping;
    private boolean mClosing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setSwipeDirection(int direction) {
        mSwipeDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Each row view of the adapter is wrapped in a row that also holds its menu.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDecided = false;
                mSwiping = false;
                mTouchedRow = rowAt(ev.getX(), ev.getY());
                mStartOffset = mTouchedRow == null ? 0 : mTouchedRow.mOffset;
                // While a menu is open, a touch anywhere but on its buttons only closes it.
                mClosing = mOpenRow != null && (mTouchedRow != mOpenRow || !mOpenRow.isOnMenu(ev.getX()));
                if (mClosing) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mClosing) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDecided && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDecided = true;
                    mSwiping = Math.abs(dx) > Math.abs(dy) && mTouchedRow != null && mTouchedRow.mMenuWidth > 0;
                    if (mSwiping) {
                        // The list and the row stop treating the gesture as a tap or a scroll.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSwiping) {
                    mTouchedRow.setOffset(mStartOffset - (int) (dx * mSwipeDirection));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mClosing) {
                    mClosing = false;
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    boolean open = mTouchedRow.mOffset > mTouchedRow.mMenuWidth / 2;
                    // Here the row jumps straight to open or closed when the finger lifts, and the
                    // same holds on every close below; the library instead animates the row there
                    // with a scroller.
                    mTouchedRow.setOffset(open ? mTouchedRow.mMenuWidth : 0);
                    mOpenRow = open ? mTouchedRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /**
     * A list row: the adapter's view on top of the menu buttons, which lie just outside the row
     * until the content slides away by mOffset pixels.
     */
    private class MenuRow extends FrameLayout {
        final View mContent;
        final SwipeMenu mMenu;
        final LinearLayout mMenuView;
        final int mMenuWidth;
        final int mDirection;
        int mPosition;
        int mOffset;

        MenuRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            mMenu = menu;
            mDirection = mSwipeDirection;
            mMenuView = new LinearLayout(getContext());
            int menuWidth = 0;
            for (int i = 0; i < menu.mMenuItems.size(); i++) {
                SwipeMenuItem item = menu.mMenuItems.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.mBackground);
                button.setText(item.mTitle);
                button.setTextSize(item.mTitleSize);
                button.setTextColor(item.mTitleColor);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(index);
                    }
                });
                // Not focusable, so the list still performs item clicks on the row.
                button.setFocusable(false);
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
                menuWidth += item.mWidth;
            }
            mMenuWidth = menuWidth;
            addView(content);
            addView(mMenuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    mDirection == 1 ? Gravity.END : Gravity.START));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The buttons take the height of the row's content.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        void setOffset(int offset) {
            mOffset = Math.max(0, Math.min(offset, mMenuWidth));
            mContent.setTranslationX(-mDirection * mOffset);
            mMenuView.setTranslationX(mDirection * (mMenuWidth - mOffset));
        }

        /**
         * Whether x (in list coordinates) falls on the shown part of the menu.
         */
        boolean isOnMenu(float x) {
            float rowX = x - getLeft();
            return mDirection == 1 ? rowX >= getWidth() - mOffset : rowX < mOffset;
        }

        void onMenuItemClick(int index) {
            if (mOnMenuItemClickListener == null
                    || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                setOffset(0);
                if (mOpenRow == this) {
                    mOpenRow = null;
                }
            }
        }
    }

    /**
     * Passes everything to the caller's adapter, wrapping its row views in MenuRows with the menu
     * the creator makes for the row's view type.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || row.mContent != content) {
                SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new MenuRow(content, menu);
            }
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.mPosition = position;
            row.setOffset(0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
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
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
