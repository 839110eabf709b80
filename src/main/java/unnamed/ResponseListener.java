/*
 * Routes both failure kinds, generic and network, to one onStop hook that does nothing unless
 * overridden.
 */
package unnamed;

/**
 * A request handler that handles its own failures: any failure calls onStop.
 */
public abstract class ResponseListener<T> extends ApiCallback<T> {

    public void onStop() {
    }

    @Override
    public void onGenericFailure() {
        onStop();
    }

    @Override
    public void onNetworkFailure() {
        onStop();
    }
}
