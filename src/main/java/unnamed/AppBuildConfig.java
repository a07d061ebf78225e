/*
 * Compile-time build settings: the application id, release build type, version code and name, and
 * boolean switches for debug, crash reporting, debug tools, statistics and push. Every member is a
 * static final constant.
 */
package unnamed;

/**
 * 应用打包配置文件。
 */
public final class AppBuildConfig {

    public static final String APPLICATION_ID = "com.belvilor.android.demo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10210;
    public static final String VERSION_NAME = "1.2.2";

    /**是否是调试版本*/
    public static final boolean DEBUG = false;

    /**是否使用Crash统计*/
    public static final boolean ENABLE_CRASH_REPORT = true;

    /**是否使用调试工具*/
    public static final boolean ENABLE_DEBUG_TOOLS = false;

    /**初始化字符串值*/
    public static final String NO_SHOW_VALUE = "no_show";

    /**是否开启统计*/
    public static final boolean ENABLE_STAT = true;

    /**是否开启推送*/
    public static final boolean ENABLE_PUSH = true;
}
