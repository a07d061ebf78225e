package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
