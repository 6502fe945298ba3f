/*
 * Draws its rows directly on a Canvas instead of using child views. The adapter supplies only the
 * count and each row's text, mCurrentItem picks the row at the centre, and mScrollOffset shifts
 * all rows while a finger drags. onTouchEvent turns the drag into whole steps of one row height,
 * and each step goes through changeCurrentItem, which tells the listeners. Lifting the finger puts
 * the rows back without animation. An adapter has to be set before setCurrentItem, which ignores
 * every index while there is none.
 */
package com.pelvelin.catchdoll.weight.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelvelin.catchdoll.weight.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the given number of rows with the current one in the middle, and
 * steps from item to item as the user drags it, telling its listeners of each change.
 */
public class WheelView extends View {

    private static final int COLOR_CURRENT = Color.parseColor("#333333");
    private static final int COLOR_OTHER = Color.parseColor("#AAAAAA");
    private static final int COLOR_LINE = Color.parseColor("#DDDDDD");

    private WheelViewAdapter<?> mAdapter;
    /**
     * Five rows tall by default; onMeasure multiplies this by the row height.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private Paint mTextPaint;
    private Paint mLinePaint;
    /**
     * 40 dp in px, the step for both drawing and dragging; for example, at density 2 a row is 80
     * px.
     */
    private int mItemHeight;
    private float mLastY;
    /**
     * How far the rows are dragged from their place, in px (down is positive).
     */
    private float mScrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mLinePaint = new Paint();
        mLinePaint.setColor(COLOR_LINE);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
    }

    /**
     * Keeps the current item, so that a following setCurrentItem tells the listeners.
     */
    public void setViewAdapter(WheelViewAdapter<?> adapter) {
        this.mAdapter = adapter;
        // An old drag offset would shift the new rows, so it is cleared.
        mScrollOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.mVisibleItems = count;
        // The wanted height depends on the row count, so layout is requested again.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Shows the item; a change is told to the listeners. An index outside the list is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        mScrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        // Setting the same index tells no listener.
        if (index == mCurrentItem) {
            return;
        }
        int oldValue = mCurrentItem;
        mCurrentItem = index;
        // Walks a copy of the list, so a listener may add listeners during the call.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, oldValue, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two rows' height as its width (160 px with 80 px rows) and rows times row
        // height plus padding as its height; resolveSize lets an exact or at-most spec from the
        // parent win.
        int width = resolveSize(mItemHeight * 2, widthMeasureSpec);
        int height = resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // The band of the current row
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);

        int count = getItemsCount();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift centres the text on y; for
        // example, an ascent of -15 and a descent of 4 give a shift of 5.5.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // One more row each side, so a dragged row slides in rather than pops up.
        int half = mVisibleItems / 2 + 1;
        // With five visible rows, half is 3, so up to seven rows (i from -3 to 3) are drawn;
        // indexes outside the list are skipped.
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            mTextPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
            mTextPaint.setFakeBoldText(i == 0);
            float y = centerY + i * mItemHeight + mScrollOffset;
            canvas.drawText(mAdapter.getItemText(index), centerX, y + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel takes no drag and falls back to View's own handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down brings the items before the current one to the middle.
                while (mScrollOffset > mItemHeight / 2f && mCurrentItem > 0) {
                    // With 80 px rows, an offset of 100 px passes the 40 px half-row mark, drops
                    // to 20 px, and the item before becomes current; a fast drag can step several
                    // items in one move.
                    mScrollOffset -= mItemHeight;
                    changeCurrentItem(mCurrentItem - 1);
                }
                while (mScrollOffset < -mItemHeight / 2f && mCurrentItem < getItemsCount() - 1) {
                    mScrollOffset += mItemHeight;
                    changeCurrentItem(mCurrentItem + 1);
                }
                // No dragging past either end
                if ((mCurrentItem == 0 && mScrollOffset > 0)
                        || (mCurrentItem >= getItemsCount() - 1 && mScrollOffset < 0)) {
                    // At the first or last item, any offset toward that end is dropped, so the
                    // rows stop there.
                    mScrollOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The rows snap back on release, and the current item stays where the drag left
                // it.
                mScrollOffset = 0;
                invalidate();
                return true;
            default:
                // Other actions, such as a second pointer, are consumed as well.
                return true;
        }
    }
}
