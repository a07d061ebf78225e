package com.belvilor.android.framework.store.model;

import android.graphics.drawable.Drawable;

/**
 * One entry of a share grid: its icon and its label.
 */
public class AppInfo {

    public Drawable icon;
    public String label;

    public AppInfo(Drawable icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
