package event;

/**
 * One message for the {@link EventBus}; it reaches the callbacks registered for its data's class.
 */
public class Event<T> {
    private final T data;

    public Event(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
