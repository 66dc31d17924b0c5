package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of a fused queue whose values are only polled, never offered, with a counter beside it.
 */
public abstract class IntQueueDisposable<T> extends AtomicInteger implements FusableQueueDisposable<T> {
    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
