package com.beltelio.yiquapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

/**
 * A RecyclerView inside a SmartRefreshLayout: pull to refresh, scroll to the end to load more; a
 * spinner shows above or below the list while it loads.
 */
public class RefreshRecyclerView extends SmartRefreshLayout {

    private final RecyclerView recyclerView;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshHeader(new RefreshHeaderWrapper(new ProgressBar(context)));
        setRefreshFooter(new RefreshFooterWrapper(new ProgressBar(context)));
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** With no more pages, loading more stops until the next refresh. */
    public void updateHasMore(boolean hasMore) {
        setNoMoreData(!hasMore);
    }
}
