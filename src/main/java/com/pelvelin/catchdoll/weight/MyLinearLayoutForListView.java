/*
 * Mirrors a BaseAdapter into child views of a plain LinearLayout. setAdapter moves the observer
 * onto the new adapter and builds the rows. Every change the adapter reports throws all rows away
 * and asks the adapter for each one again.
 */
package com.pelvelin.catchdoll.weight;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows one row for each item of its adapter, for lists inside a
 * scroll view. The rows are built again on the adapter's notifyDataSetChanged.
 */
public class MyLinearLayoutForListView extends LinearLayout {

    private BaseAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindLinearLayout();
        }

        @Override
        public void onInvalidated() {
            bindLinearLayout();
        }
    };

    public MyLinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Without this step, the old adapter would keep rebuilding this layout after being
            // replaced.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        bindLinearLayout();
    }

    private void bindLinearLayout() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed, so each rebuild inflates every row anew; a list of n items
            // makes n new views per change.
            addView(mAdapter.getView(i, null, this));
        }
    }
}
