package com.belvilor.android.framework.analytics;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: names the page for the stats and keeps the page's refer sequence,
 * a timestamp taken each time the page comes to the front.
 */
public class AnalyticsActivity extends FragmentActivity {

	private long rseq = System.currentTimeMillis();

	@Override
	protected void onResume() {
		rseq = System.currentTimeMillis();
		super.onResume();
	}

	/** The page name used in the stats; screens override it. */
	public String getPageName() {
		return null;
	}

	/** The page refer; screens that name themselves here instead of in getPageName override it. */
	public String getPageRefer() {
		return getPageName();
	}

	public String getRefer() {
		return getPageRefer();
	}

	/** A new list of results is on screen: it gets a sequence of its own. */
	protected void onResultShown() {
		rseq = System.currentTimeMillis();
	}

	public long getRseq() {
		return rseq;
	}
}
