package unnamed;

import java.io.Serializable;

/**
 * A newer app version offered by the update service.
 */
public class UpdateInfo implements Serializable {
	public int versionCode;
	public String versionName;
	public String description;
	public boolean forceUpdate;
	public String url;
}
