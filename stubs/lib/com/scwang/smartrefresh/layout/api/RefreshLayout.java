// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the refresh container as the
// app's refresh listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    /** Starts a refresh as if pulled: shows the header and calls the listener. */
    boolean autoRefresh();

    /** Ends the refresh now: hides the header. */
    RefreshLayout finishRefresh();

    /** Ends the refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    boolean isRefreshing();
}
