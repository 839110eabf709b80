/*
 * Keeps a list of subscribers and hands each ServiceResponse to all of them in turn. Registration,
 * clearing and the snapshot taken in dispatch all lock the same list, while delivery itself runs
 * outside the lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple event bus that dispatches {@link ServiceResponse} instances to registered subscribers.
 */
public class EventBus {

  private static final String TAG = EventBus.class.getSimpleName();

  private final List<ListenerRegistration> listeners
      = new ArrayList<ListenerRegistration>();

  public final void unregisterAll() {
    synchronized(listeners) {
      listeners.clear();
    }
  }

  public final void dispatch(ServiceResponse event, long expiresInMilliseconds) {

    new StringBuilder("dispatching ").append(event.getName());

    // An event whose id is negative reaches no subscriber.
    if(event.getId() < 0) {
      new StringBuilder("discarding ").append(event.getName());
    } else {
      // The copy is filled under the lock and walked after it, so subscribers may register or
      // clear the bus while handling an event without changing the current pass.
      List<ListenerRegistration> listenersCopy = new ArrayList<ListenerRegistration>();
      synchronized(listeners) {
        for (ListenerRegistration registration : listeners) {
          // reverse order: the most recently registered listener is notified first
          listenersCopy.add(0, registration);
        }
      }
      for (ListenerRegistration registration : listenersCopy) {
        registration.subscriber.onEvent(event);
      }
    }
  }

  /**
   * Matching is by identity, so registering the same instance twice still gives one delivery per
   * event; equal but distinct instances are both kept.
   */
  public final void register(EventSubscriber subscriber) {
    synchronized(listeners) {
      for (ListenerRegistration registration : listeners) {
        if(registration.subscriber == subscriber) {
          new StringBuilder("Ignoring attempt to re-register listener ").append(subscriber);
          return;
        }
      }
      listeners.add(new ListenerRegistration(this, subscriber));
    }
  }

}
