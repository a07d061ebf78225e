package com.android.duipai.presenter;

public final class R {
    public static final class string {
        public static final int app_name = 2131099689;
    }
}
