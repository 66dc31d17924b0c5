/*
 * Source of a stream: subscribe attaches an observer to its signals.
 */
package unnamed;

public interface EventSource<T> {
    void subscribe(EventObserver<? super T> observer);
}
