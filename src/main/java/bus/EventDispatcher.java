/*
 * Delivers posted objects to registered subscribers by reflection: post walks each subscriber's
 * public methods and invokes every one annotated @EventHandler whose single parameter type accepts
 * the event, synchronously on the calling thread. Because the list is copy-on-write, a handler may
 * register or unregister during a post; that post still runs over the earlier snapshot.
 */
package bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import handlers.EventHandler;

/**
 * The terminal panels' event bus: each posted event goes to the @EventHandler methods of the
 * registered objects whose one parameter takes it, on the posting thread.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // contains compares with equals, so an equal object registered twice still receives each
        // event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : subscribers) {
            // getMethods lists only public methods, inherited ones included, so a non-public
            // handler is never called.
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // The handler's own exception is unwrapped and rethrown, so one failing
                        // handler stops delivery to all that follow in this post.
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }
}
