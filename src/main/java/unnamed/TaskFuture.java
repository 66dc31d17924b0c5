/*
 * Completes once with a result or an exception, or is cancelled, and chains stages onto that
 * outcome. Completion and cancellation update state under the object's lock, wake any thread
 * blocked in get, and take the single stored TrampolineCallback to run after the lock is released.
 * That callback runs through a Notifier whose loop calls each follow-up callback after the
 * previous one returns, so long chains complete one step at a time rather than by nested calls.
 * Each chaining method makes a new TaskFuture parented to this one and stores its callback here;
 * with one slot, a later registration replaces an unfired earlier one.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskFuture<T> extends CancelableBase implements ChainFuture {
    /**
     * Created only when a get call must wait; cleared once released.
     */
    private Waiter latch;
    /**
     * A non-null exception marks failure, including cancellation, and takes precedence over result
     * in get.
     */
    private Exception exception;
    private T result;
    /**
     * When true, completion and cancellation drop the taken callback instead of running it.
     */
    private boolean silent;
    private TrampolineCallback<T> callback;

    public TaskFuture() {
    }

    /**
     * Finishes at construction, so get returns the value at once and callbacks fire as soon as
     * they are registered.
     */
    public TaskFuture(T result) {
        setResult(result);
    }

    /**
     * These static bridges let the anonymous callbacks below call the private propagateWith and
     * completeInternal on another instance.
     */
    public static ChainFuture linkFuture(TaskFuture future, ChainFuture mightCancel, Notifier notifier) {
        return future.propagateWith(mightCancel, notifier);
    }

    public static boolean trySetResultOf(TaskFuture future, Exception exception, Object result, Notifier notifier) {
        return future.completeInternal(exception, result, notifier);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return cancel();
    }

    public void releaseWaiter() {
        if (latch != null) {
            latch.release();
            latch = null;
        }
    }

    private boolean completeInternal(Exception exception, T result, Notifier notifier) {
        TrampolineCallback<T> localCallback;
        synchronized (this) {
            // Calls the base markDone, not this class's override, which would loop back through
            // setResult. When the base refuses, nothing is stored and false is returned, so the
            // earlier outcome stands.
            if (!super.markDone()) {
                return false;
            }

            this.result = result;
            this.exception = exception;

            // Waking waiters and taking the callback inside the lock means a concurrent
            // setCallback either sees the finished state or has its callback taken here, never
            // neither.
            releaseWaiter();
            localCallback = takeCallback();
        }
        // The callback runs after the lock is released, so its code never holds this future's
        // monitor.
        notifyCallback(notifier, localCallback);
        return true;
    }

    /**
     * Cancelling stores a CancellationException as the outcome, so get throws an
     * ExecutionException wrapping it. The flag and the outcome change under one lock, so no
     * reader sees a cancelled future without its exception.
     */
    private boolean cancelInternal(boolean silent) {
        TrampolineCallback<T> callbackLocal;
        synchronized (this) {
            if (!super.cancel()) {
                return false;
            }
            exception = new CancellationException();
            releaseWaiter();
            callbackLocal = takeCallback();
            // silent is written before notifyCallback reads it, so a silent cancel drops the
            // callback just taken.
            this.silent = silent;
        }
        // No notifier is passed, so the callback is dispatched immediately on a fresh one.
        notifyCallback(null, callbackLocal);
        return true;
    }

    private TrampolineCallback<T> takeCallback() {
        TrampolineCallback<T> cb = callback;
        callback = null;
        return cb;
    }

    private void notifyCallback(Notifier notifier, TrampolineCallback<T> cb) {

        if (silent) {
            return;
        }
        if (cb == null) {
            return;
        }
        boolean dispatch = false;
        if (notifier != null && notifier.callback != null) {
            // The caller's slot is taken (propagate completes two futures in one step), so this
            // callback runs on a notifier of its own instead of overwriting the other.
            notifier = null;
        }
        // Without a usable notifier, a new one is made and dispatched here. With the caller's
        // notifier, the callback is only queued, and that notifier's dispatch loop runs it after
        // the current callback returns.
        if (notifier == null) {
            dispatch = true;
            notifier = new Notifier();
        }
        notifier.callback = cb;
        notifier.exception = exception;
        notifier.result = result;
        if (dispatch) {
            notifier.dispatch();
        }
    }

    public void setCallback(Notifier notifier, TrampolineCallback<T> cb) {
        TrampolineCallback<T> cbRef = null;
        synchronized (this) {
            callback = cb;
            // Storing and checking happen under one lock, so a callback registered after
            // completion fires right away instead of waiting forever.
            if (isDone() || isCancelled()) {
                cbRef = takeCallback();
            } else {
                return;
            }
        }
        notifyCallback(notifier, cbRef);
    }

    public boolean setResultOrException(Exception ex, T value) {
        return completeInternal(ex, value, null);
    }

    public boolean setException(Exception exception) {
        return completeInternal(exception, null, null);
    }

    public boolean setResult(T result) {
        return completeInternal(null, result, null);
    }

    @Override
    public boolean cancel() {
        return cancelInternal(silent);
    }

    private T getValueOrThrow() throws ExecutionException {
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return result;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        Waiter waiterLocal;
        synchronized (this) {
            // If already finished, this returns or throws at once without a Waiter.
            if (isCancelled() || isDone()) {
                return getValueOrThrow();
            }
            // The Waiter is made under the lock so completion sees and releases it; awaiting
            // happens outside the lock so completion can take it.
            waiterLocal = getWaiter();
        }
        waiterLocal.await();
        return getValueOrThrow();
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        Waiter waiterLocal;
        synchronized (this) {
            if (isCancelled() || isDone()) {
                return getValueOrThrow();
            }
            waiterLocal = getWaiter();
        }

        // On timeout, the future stays pending; only this caller gives up.
        if (!waiterLocal.tryAwait(timeout, unit)) {
            throw new TimeoutException();
        }

        return getValueOrThrow();
    }

    public Waiter getWaiter() {
        if (latch == null) {
            latch = new Waiter();
        }
        return latch;
    }

    @Override
    public boolean markDone() {
        // Finishes successfully with a null result.
        return setResult(null);
    }

    public ChainFuture<T> propagate(ChainFuture<T> src) {
        return propagateWith(src, null);
    }

    @Override
    public void whenComplete(final CompletionCallback callback) {
        if (callback == null) {
            // A null callback empties the slot, discarding any earlier one.
            setCallback(null, null);
        } else {
            setCallback(null, new TrampolineCallback<T>() {
                @Override
                public void onComplete(Exception ex, T result, Notifier notifier) {
                    callback.onCompleted(ex, result);
                }
            });
        }
    }

    private ChainFuture<T> propagateWith(ChainFuture<T> src, Notifier notifier) {
        setParent(src);

        // next reports the copy, not the value: it gets a null exception when this future accepted
        // the outcome of src, or a CancellationException when this one had already finished.
        final TaskFuture<T> next = new TaskFuture<>();
        if (src instanceof TaskFuture) {
            ((TaskFuture<T>) src).setCallback(notifier, new TrampolineCallback<T>() {
                @Override
                public void onComplete(Exception ex, T result, Notifier notifier) {
                    // Passing the notifier along keeps both completions on the same dispatch loop.
                    trySetResultOf(next, trySetResultOf(TaskFuture.this, ex, result, notifier) ? null : new CancellationException(),
                            result, notifier);
                }
            });
        } else {
            src.whenComplete(new CompletionCallback<T>() {

                @Override
                public void onCompleted(Exception ex, T result) {
                    // setException(null) completes next successfully with a null result.
                    next.setException(trySetResultOf(TaskFuture.this, ex, result, null) ? null : new CancellationException());
                }

            });
        }

        return next;
    }

    public static class Notifier {
        public Object result;
        public Exception exception;
        public TrampolineCallback callback;

        public void dispatch() {
            // A callback that completes another future with this notifier refills the slot, so the
            // loop runs it next; for example, chained thenApply stages finish as successive loop
            // passes rather than nested calls.
            while (callback != null) {
                Exception exceptionLocal = exception;
                Object resultLocal = result;
                TrampolineCallback callbackLoop = callback;

                // The fields are cleared before the call so the callback can queue the next one.
                callback = null;
                exception = null;
                result = null;

                callbackLoop.onComplete(exceptionLocal, resultLocal, this);
            }
        }
    }

    public interface TrampolineCallback<T> {
        void onComplete(Exception e, T t, Notifier notifier);
    }

    @Override
    public boolean setParent(CancelHandle parent) {
        return super.setParent(parent);
    }

    @Override
    public ChainFuture thenAccept(final ResultConsumer consumer) {
        final TaskFuture next = new TaskFuture<>();
        next.setParent(this);
        // The consumer runs only on success. Its exception, or the incoming one, becomes the
        // exception of next, which otherwise keeps the original result.
        setCallback(null, new TrampolineCallback<T>() {
            @Override
            public void onComplete(Exception ex, T result, Notifier notifier) {
                if (ex == null) {
                    try {
                        consumer.accept(result);
                    } catch (Exception e) {
                        ex = e;
                    }
                }
                TaskFuture.trySetResultOf(next, ex, result, notifier);
            }
        });
        return next;
    }

    @Override
    public ChainFuture thenCompose(final FutureFunction function) {
        final TaskFuture next = new TaskFuture<>();
        next.setParent(this);
        setCallback(null, new TrampolineCallback<T>() {
            @Override
            public void onComplete(Exception ex, T result, Notifier notifier) {
                // Failures skip the function and pass straight to next.
                if (ex != null) {
                    TaskFuture.trySetResultOf(next, ex, null, notifier);
                    return;
                }
                ChainFuture futureInner;
                try {
                    futureInner = function.apply(result);
                } catch (Exception e) {
                    TaskFuture.trySetResultOf(next, e, null, notifier);
                    return;
                }

                // next takes the outcome of the future the function returned.
                TaskFuture.linkFuture(next, futureInner, notifier);
            }
        });

        return next;
    }

    @Override
    public ChainFuture thenApply(final ValueConverter converter) {
        return this.thenCompose(new FutureFunction<Object, T>() {
            @Override
            public ChainFuture<Object> apply(T result) throws Exception {
                // Wrapping the converted value in a finished future lets thenCompose do the rest.
                // For example, a future of 2 with a converter that doubles it yields a stage
                // holding 4, and a converter exception fails that stage.
                return new TaskFuture<>(converter.convert(result));
            }
        });
    }

    @Override
    public ChainFuture<T> onFailure(final ErrorHandler errorHandler) {
        return this.recover(new RecoveryFunction<T>() {
            @Override
            public ChainFuture<T> recoverFrom(Exception ex) throws Exception {
                // The handler only sees failures; afterwards the stage completes with a null
                // result, while successes pass through recover unchanged.
                errorHandler.handle(ex);
                return new TaskFuture<>(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ChainFuture<T> recover(final RecoveryFunction<T> recover) {
        final TaskFuture next = new TaskFuture<>();
        next.setParent(this);

        setCallback(null, new TrampolineCallback<T>() {
            @Override
            public void onComplete(Exception ex, T result, Notifier notifier) {
                // Successes pass through; recoverFrom runs only for a failure, including the
                // CancellationException stored by cancel.
                if (ex == null) {
                    TaskFuture.trySetResultOf(next, ex, result, notifier);
                    return;
                }

                ChainFuture<T> futureInner;
                try {
                    futureInner = recover.recoverFrom(ex);
                } catch (Exception e) {
                    TaskFuture.trySetResultOf(next, e, null, notifier);
                    return;
                }
                TaskFuture.linkFuture(next, futureInner, notifier);
            }
        });

        return next;
    }
}
