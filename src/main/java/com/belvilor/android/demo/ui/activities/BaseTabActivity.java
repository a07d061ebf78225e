/*
 * Base for tab screens: it throttles clicks, forwards Back to a hosting parent activity, and
 * declares hooks for drag end and user-info changes.
 */
package com.belvilor.android.demo.ui.activities;

import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public abstract class BaseTabActivity extends BaseActivity {

    // Hook for subclasses; does nothing by default
    public void onTabRefresh() {

	}

    public long lastClickTime;

    /**
     * lastClickTime starts at 0, so the first call passes. Example: an allowed click at 5000 ms,
     * then 5800 ms gives false (800 ms), then 6001 ms gives true. A rejected click does not reset
     * the timer.
     */
    public boolean isClickAllowed() {
        // allow at most once per second
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public abstract void onDragEnd();

    public abstract void onUserInfoChanged(DuiPaiUserInfo oldUserInfo, DuiPaiUserInfo newUserInfo);

    @Override
    public void onBackPressed() {
        // When hosted inside a parent activity, Back is handled by the parent instead of closing
        // only this tab.
        if (getParent() != null) {
            getParent().onBackPressed();
        } else
            super.onBackPressed();
    }

}
