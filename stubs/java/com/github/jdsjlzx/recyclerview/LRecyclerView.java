// Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): a RecyclerView
// with pull-to-refresh at the top and load-more at the end, used with LRecyclerViewAdapter.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean noMore;
    private boolean loadingData;
    private boolean refreshing;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LRecyclerViewAdapter wrapAdapter;

    private TextView refreshHeader;
    private TextView footer;
    private String loadingHint = "加载中...";
    private String noMoreHint = "没有更多了";
    private String noNetWorkHint = "网络不给力，请稍后再试";

    private int refreshHeight;
    private boolean tracking;
    private float lastY;
    private int pullDistance;

    public LRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (50 * density);
        int padding = (int) (12 * density);

        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, padding, 0, padding);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        if (wrapAdapter != null) {
            wrapAdapter.setFixedViews(refreshHeader, footer);
        }
        super.setAdapter(adapter);
        applySpanSizeLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        applySpanSizeLookup();
    }

    /** Header and footer rows take the full width of a grid. */
    private void applySpanSizeLookup() {
        if (wrapAdapter == null || !(getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        final LRecyclerViewAdapter adapter = wrapAdapter;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeaderOrFooter(position) ? grid.getSpanCount() : 1;
            }
        });
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Texts the footer shows while loading, when there is no more, and on a network error. */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        this.loadingHint = loading;
        this.noMoreHint = noMore;
        this.noNetWorkHint = noNetWork;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        this.loadingData = false;
        updateFooter();
    }

    /** Ends a running refresh or load-more. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingData = false;
        setHeaderHeight(0);
        updateFooter();
    }

    private void updateFooter() {
        String text = noMore ? noMoreHint : loadingData ? loadingHint : null;
        footer.setText(text);
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        lp.height = text == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        footer.setLayoutParams(lp);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            refreshHeader.setLayoutParams(lp);
        }
    }

    private void startRefresh() {
        refreshing = true;
        loadingData = false;
        noMore = false;
        setHeaderHeight(refreshHeight);
        refreshHeader.setText("正在刷新...");
        updateFooter();
        refreshListener.onRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                lastY = ev.getRawY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getRawY();
                float dy = tracking ? y - lastY : 0;
                tracking = true;
                lastY = y;
                if (pullRefreshEnabled && refreshListener != null && !refreshing
                        && refreshHeader.getParent() != null && (dy > 0 || pullDistance > 0)) {
                    pullDistance = Math.max(0, pullDistance + (int) (dy / 2));
                    setHeaderHeight(pullDistance);
                    refreshHeader.setText(pullDistance >= refreshHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (pullDistance > 0 && !refreshing) {
                    if (pullDistance >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                pullDistance = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    /** Calls onLoadMore once the last item is visible. */
    private void checkLoadMore() {
        if (loadMoreListener == null || noMore || loadingData || refreshing || wrapAdapter == null
                || wrapAdapter.getInnerAdapter().getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The footer has no height while idle, so the last item itself counts as the end.
        if (last >= wrapAdapter.getItemCount() - 2) {
            loadingData = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }
}
