/*
 * Reports through one boolean whether a load succeeded.
 */
package unnamed;

public interface LoadCallback {
    void onComplete(boolean success);
}
