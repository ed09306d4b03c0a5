/*
 * Receives events from EventBus, on the main looper, for the data class it registered for.
 */
package event;

public interface EventCallback<T> {
    void onEventReceived(Event<T> event);
}
