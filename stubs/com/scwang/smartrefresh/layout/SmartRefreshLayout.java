/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
 * no registry here serves: a vertical layout around the content (its first child) and a
 * ClassicsFooter. A pull down while the content is at its top calls the refresh listener; a pull up
 * once the content has reached its end calls the load-more listener, until there is no more data.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean footerFollow;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /** Whether the footer stays shown under the content once there is no more data. */
    public void setEnableFooterFollowWhenNoMoreData(boolean follow) {
        footerFollow = follow;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends the refresh; the list starts over, so more data may come again. */
    public void finishRefresh() {
        refreshing = false;
        noMoreData = false;
        footer(false);
    }

    public void finishLoadMore() {
        loading = false;
        footer(false);
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        footer(false);
    }

    private void footer(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsFooter) {
                ClassicsFooter footer = (ClassicsFooter) getChildAt(i);
                footer.showState(show, noMoreData);
                footer.setVisibility(noMoreData && !footerFollow ? GONE : VISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(event.getY() - downY);
            if (pull > 0 && refreshListener != null) {
                // No header view appears while refreshing in this stub, unlike SmartRefreshLayout,
                // which shows its refresh header above the content.
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (pull < 0 && loadMoreListener != null) {
                loading = true;
                footer(true);
                loadMoreListener.onLoadMore(this);
            }
        }
        return true;
    }

    /** 1 for a pull down at the content's top, -1 for a pull up at its end, else 0. */
    private int pull(float dy) {
        View content = getChildAt(0);
        float enough = 48 * getResources().getDisplayMetrics().density;
        if (content == null) {
            return 0;
        }
        if (dy > enough && enableRefresh && !refreshing && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -enough && !loading && !refreshing && !noMoreData && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
