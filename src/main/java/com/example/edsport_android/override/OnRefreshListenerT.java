/*
 * A pair of callbacks that a scrolling view invokes for pull-down refresh and for loading more at
 * the bottom.
 */
package com.example.edsport_android.override;

/**
 * 下拉刷新和加载更多回调接口
 */
public interface OnRefreshListenerT {
	void onDownPullRefresh();//下拉刷新
	void onLoadingMore();//滑动到底加载更多
}
