// Stand-in for the maker's pull-to-refresh list view (com.fenrorex.model.common.freshview.view): a
// SwipeRefreshLayout around a RecyclerView. Pulling down calls the refresh listener; scrolling to the end of the
// list calls the load-more listener.
package com.fenrorex.model.common.freshview.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullToRefreshRecyclerView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) refreshListener.onRefresh();
                swipeLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)
                        && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public PullToRefreshRecyclerView setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public PullToRefreshRecyclerView setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
