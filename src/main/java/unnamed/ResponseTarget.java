/*
 * Holds an EventBus; the static access$2900 helper hands a ServiceResponse to that bus's dispatch.
 */
package unnamed;

/**
 * Where service responses end up: {@link ResponseTargetHandler} brings them to the main thread
 * and this target dispatches them to the subscribers of its bus.
 */
public class ResponseTarget {
    final EventBus bus = new EventBus();

    static void access$2900(ResponseTarget target, ServiceResponse response) {
        // The second argument is always 0 here.
        target.bus.dispatch(response, 0);
    }
}
