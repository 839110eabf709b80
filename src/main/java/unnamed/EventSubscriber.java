/*
 * One callback; a subscriber gets each response through onEvent.
 */
package unnamed;

/** Receives the service responses that an {@link EventBus} dispatches. */
public interface EventSubscriber {

    void onEvent(ServiceResponse response);
}
