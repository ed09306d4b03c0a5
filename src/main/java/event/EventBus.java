/*
 * Keeps a map from data class to a list of callbacks, guarded by the instance lock in register, in
 * unregister and in post's lookup. post() returns at once: it queues a Runnable on the main
 * looper. That Runnable looks up callbacks by the exact runtime class of the data and calls them
 * in the order they registered. A callback registered for a superclass or interface of the data
 * receives nothing.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each posted {@link Event} to the callbacks registered for the class of its data, on the
 * main looper.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<Class<?>, List<EventCallback>> callbacks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(EventCallback callback, Class<?> type) {
        List<EventCallback> list = callbacks.get(type);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(type, list);
        }
        // The same callback registered twice for one class is kept once. Registered for two
        // classes, it sits in both lists.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * Removes the callback from every class's list. Lists left empty stay in the map.
     */
    public synchronized void unregister(EventCallback callback) {
        for (List<EventCallback> list : callbacks.values()) {
            list.remove(callback);
        }
    }

    @SuppressWarnings("unchecked")
    public void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<EventCallback> targets;
                synchronized (EventBus.this) {
                    // getData() must not be null, or getClass() throws on the main thread.
                    List<EventCallback> list = callbacks.get(event.getData().getClass());
                    // The copy made under the lock lets callbacks register or unregister during
                    // delivery without disturbing this loop.
                    targets = list == null ? new ArrayList<EventCallback>() : new ArrayList<>(list);
                }
                for (EventCallback callback : targets) {
                    callback.onEventReceived(event);
                }
            }
        });
    }
}
