package app.common;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus. */
public final class EventBusProvider {
    private EventBusProvider() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
