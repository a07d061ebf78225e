/*
 * Permission name strings for push components. Each joins the application id with a fixed prefix
 * or suffix at compile time.
 */
package unnamed;

/**
 * 应用相关权限配置。
 */
public final class AppPermissions {
    public static final class PushPermissions {
        public static final String PUSH_RECEIVE_PERMISSION = "com.belvilor.android.demo" + ".permission.MIPUSH_RECEIVE";
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService" + ".com.belvilor.android.demo";
    }
}
