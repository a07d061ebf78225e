package unnamed;

import android.content.Context;

/**
 * The keys every stats event carries: who (user), where from (channel), which app and the
 * app's state. Subclasses supply them; StatsReporter reads them.
 */
public abstract class BaseEventReporter {

	/** The keys are read from the app's state when asked for, so nothing is kept from the context. */
	public BaseEventReporter(Context context) {
	}

	protected abstract String getUserKey();

	protected abstract String getChannelKey();

	protected abstract String getAppKey();

	protected abstract String getStateKey();
}
