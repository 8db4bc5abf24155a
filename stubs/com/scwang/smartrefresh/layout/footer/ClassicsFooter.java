/*
 * Stand-in for SmartRefreshLayout 1.1.x's ClassicsFooter: a line of text under the content that
 * tells the load-more state; after a load finishes it shows "加载完成" for the finish duration.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    private int finishDuration = 500;
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            setText("上拉加载更多");
        }
    };

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }

    public void setFinishDuration(int delay) {
        finishDuration = delay;
    }

    /** Shows the loading text, or the finished text and then, after the finish duration, the idle one. */
    public void showState(boolean loading, boolean noMoreData) {
        removeCallbacks(idle);
        if (loading) {
            setText("正在加载...");
        } else if (noMoreData) {
            setText("没有更多数据了");
        } else {
            setText("加载完成");
            postDelayed(idle, finishDuration);
        }
    }
}
