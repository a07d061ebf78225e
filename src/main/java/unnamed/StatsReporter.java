package unnamed;

import android.support.v4.util.ArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stats client. An event is a tag with "key:value" params; a page view is the params alone.
 * Each is stamped with the time and the user key when recorded and kept in a queue; flush sends
 * the queue in one POST to the stat host with the channel, app and state keys of the EventTags.
 * A failed send puts the events back for the next flush.
 */
public class StatsReporter {

	private static final String PAGE_VIEW = "pv";

	private static StatsReporter instance;

	private final List<JSONObject> pending = new ArrayList<JSONObject>();

	private BaseEventReporter eventTags;

	private StatsReporter() {
	}

	public static synchronized StatsReporter getInstance() {
		if (instance == null) {
			instance = new StatsReporter();
		}
		return instance;
	}

	public BaseEventReporter getEventTags() {
		return eventTags;
	}

	/** The keys come from the app's EventTags. */
	public void setEventTags(BaseEventReporter eventTags) {
		this.eventTags = eventTags;
	}

	/** Records an event: the tag and its "key:value" params. */
	public void report(String tag, String... params) {
		JSONObject event = new JSONObject();
		try {
			event.put("event", tag);
			event.put("ts", System.currentTimeMillis());
			if (eventTags != null) {
				event.put("user", eventTags.getUserKey());
			}
			if (params != null) {
				for (String param : params) {
					if (param == null) {
						continue;
					}
					int colon = param.indexOf(':');
					if (colon < 0) {
						event.put(param, "");
					} else {
						event.put(param.substring(0, colon), param.substring(colon + 1));
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
			return;
		}
		synchronized (pending) {
			pending.add(event);
		}
	}

	/** Records a page view with its "key:value" params. */
	public void report(String[] params) {
		report(PAGE_VIEW, params);
	}

	public void onEvent(String tag, String... params) {
		report(tag, params);
	}

	public void addEvent(String tag, String... params) {
		report(tag, params);
	}

	public void event(String tag, String... params) {
		report(tag, params);
	}

	public void logEvent(String tag, String... params) {
		report(tag, params);
	}

	public void track(String tag, String... params) {
		report(tag, params);
	}

	public void track(String[] params) {
		report(params);
	}

	public void onPageView(String[] params) {
		report(params);
	}

	public void logPage(String[] params) {
		report(params);
	}

	public void pageVisit(String[] params) {
		report(params);
	}

	public void reportPageView(String[] params) {
		report(params);
	}

	/** The user changed: what was recorded under the old one is sent now. */
	public void onAccountChanged() {
		flush();
	}

	/** Sends the queued events; without EventTags they stay queued. */
	public void flush() {
		if (eventTags == null) {
			return;
		}
		final List<JSONObject> batch;
		synchronized (pending) {
			if (pending.isEmpty()) {
				return;
			}
			batch = new ArrayList<JSONObject>(pending);
			pending.clear();
		}
		final ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("channel", eventTags.getChannelKey());
		params.put("app", eventTags.getAppKey());
		params.put("state", eventTags.getStateKey());
		params.put("events", new JSONArray(batch).toString());
		new ApiTask<String>() {
			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().getStatApiUrl() + "stat/report.json";
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				return params;
			}

			@Override
			protected void onSuccess(String result) {
			}

			@Override
			protected void onError(int code, ApiError error) {
				requeue(batch);
			}

			@Override
			protected void onAuthFailure(int code) {
				requeue(batch);
			}
		}.start(ApiTask.POST, String.class);
	}

	private void requeue(List<JSONObject> batch) {
		synchronized (pending) {
			pending.addAll(0, batch);
		}
	}
}
