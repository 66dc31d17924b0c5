package unnamed;

/**
 * An operator over one upstream source; subscribe hands the observer to subscribeActual.
 */
public abstract class UpstreamOperator<T, U> implements EventSource<U> {
    protected final EventSource<T> source;

    public UpstreamOperator(EventSource<T> source) {
        this.source = source;
    }

    @Override
    public final void subscribe(EventObserver<? super U> observer) {
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(EventObserver<? super U> observer);
}
