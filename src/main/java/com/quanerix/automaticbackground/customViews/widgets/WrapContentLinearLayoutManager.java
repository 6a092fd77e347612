/*
 * A linear RecyclerView layout manager that logs and swallows an IndexOutOfBoundsException thrown
 * while laying out children, so that layout pass ends early instead of propagating the exception.
 */
package com.quanerix.automaticbackground.customViews.widgets;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("probe", "meet a IOOBE in RecyclerView");
        }
    }

    protected WrapContentLinearLayoutManager() {
        super(null);
    }
}
