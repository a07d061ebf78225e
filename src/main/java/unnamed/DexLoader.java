package unnamed;

import android.content.Context;

/**
 * Stands for MultiDex.install: the runtimes this app runs on (ART, the JVM under Robolectric)
 * load every dex file themselves, so there is nothing to install.
 */
public class DexLoader {

	private DexLoader() {
	}

	public static void install(Context context) {
	}
}
