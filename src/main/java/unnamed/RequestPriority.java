package unnamed;

/**
 * Order in which queued requests leave the ApiTask pool.
 */
public class RequestPriority {

	public enum Level {
		NORMAL, IMMEDIATE
	}
}
