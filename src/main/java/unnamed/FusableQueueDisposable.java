/*
 * A fusable queue that is also disposable, one object in both roles.
 */
package unnamed;

public interface FusableQueueDisposable<T> extends FusableQueue<T>, Disposable {
}
