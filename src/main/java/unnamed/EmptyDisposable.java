/*
 * A reusable disposable and queue that is always empty and already done. It is handed to observers
 * that must end immediately. error and complete give an observer this instance through onSubscribe
 * before the terminal signal, keeping the subscribe-then-terminate order observers expect.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.Nullable;

public enum EmptyDisposable implements FusableQueueDisposable<Object> {
    INSTANCE,
    NEVER;

    @Override
    public int requestFusion(int mode) {
        // Keeps only the bit with value 2 of the requested mode, so 3 gives 2 and 1 gives 0.
        return mode & 2;
    }

    @Override
    public boolean offer(Object value) {
        // Nothing may be queued into an always-empty source, so offering is rejected outright.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    @Nullable
    public Object poll() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void clear() {
        // nothing to do
    }

    @Override
    public void dispose() {
        // nothing to do
    }

    public static void error(Throwable e, EventObserver<?> s) {
        // onSubscribe must come before onError or onComplete.
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    public static void complete(EventObserver<?> s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }
}
