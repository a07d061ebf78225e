/*
 * Debounces tab double-clicks so onTabRefresh runs at most once per second. For example, clicks at
 * 0 ms and 600 ms refresh once, and a third click at 1200 ms refreshes again.
 */
package com.belvilor.android.demo.ui.fragments;

public abstract class BaseTabFragment extends BaseFragment{

	public long mTabRefreshTime = 0;//Tab双击事件刷新
	
	public void onTabDoubleClick() {
		if(canTabRefresh()){
			onTabRefresh();
		}
	}
	
	private boolean canTabRefresh() {
		if(mTabRefreshTime == 0 || System.currentTimeMillis() - mTabRefreshTime > 1000){
			mTabRefreshTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}
	
	public abstract void onTabRefresh();
	
	/**
     * 获取登录态变化通知
     */
	public abstract void onUserStatusChanged(boolean isLogin);
}
