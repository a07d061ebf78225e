package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Whether the face engine's licence ships with the app: the engines run only with it.
 */
public class AuthorizationChecker {
    private static final String LICENSE = "SenseME.lic";

    public static boolean isAuthorized(Context context) {
        try (InputStream in = context.getAssets().open(LICENSE)) {
            return in.read() != -1;
        } catch (IOException e) {
            return false;
        }
    }
}
