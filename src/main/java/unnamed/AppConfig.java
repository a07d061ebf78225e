package unnamed;

/**
 * The app's build settings, read by the request parameters, the stats client and the launch screen.
 * Some callers read the same setting under another name; those names are kept as plain copies.
 */
public class AppConfig {

	public static final String APP_NAME = "demo";
	public static final String PLATFORM = "android";
	public static final String CHANNEL = "official";
	public static final String PARTNER = "official";

	/** Release builds take their api host from the host list; others from the debug host setting. */
	public static final boolean IS_RELEASE = false;
	public static boolean debug = false;
	public static boolean useTestIm = false;
	public static boolean umengEnabled = true;
	public static boolean oem = false;
	public static boolean hideVersionItem = false;

	public static String appName = APP_NAME;
	public static String platform = PLATFORM;
	public static String channel = CHANNEL;
	public static String appChannel = CHANNEL;
	public static String umengChannel = CHANNEL;
	public static String appVersion = "1.0";
}
