/*
 * Done and cancelled queries plus a cancel request; CancelableBase implements it.
 */
package unnamed;

public interface CancelHandle {
    boolean isDone();

    boolean isCancelled();

    boolean cancel();
}
