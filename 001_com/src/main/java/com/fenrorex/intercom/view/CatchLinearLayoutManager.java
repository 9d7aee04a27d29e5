package com.fenrorex.intercom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenrorex.logger.Logger;

/**
 * Linear layout manager for the chat list: a layout pass that finds the adapter out of step with
 * its notifications (IndexOutOfBoundsException) is logged instead of ending the app.
 */
public class CatchLinearLayoutManager extends LinearLayoutManager {

    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.w("chat list layout: " + e.getMessage());
        }
    }
}
