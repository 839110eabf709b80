/*
 * Pairs a bus with one subscriber; both references are fixed at construction.
 */
package unnamed;

/** A subscriber registered with an {@link EventBus}. */
final class ListenerRegistration {
    final EventBus bus;
    final EventSubscriber subscriber;

    ListenerRegistration(EventBus bus, EventSubscriber subscriber) {
        this.bus = bus;
        this.subscriber = subscriber;
    }
}
