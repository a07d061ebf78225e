package unnamed;

/**
 * Tells a local file path from a url.
 */
public class ImageFileChecker {

	private ImageFileChecker() {
	}

	public static boolean isLocalFile(String path) {
		return path != null && (path.startsWith("/") || path.startsWith("file://"));
	}
}
