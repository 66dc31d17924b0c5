package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task for an executor; the reference holds its Future, or FINISHED once it has run.
 */
public abstract class AbstractFutureTask extends AtomicReference<Future<?>> {
    protected static final FutureTask<Void> FINISHED = new FutureTask<Void>(() -> { }, null);

    protected final Runnable runnable;
    protected Thread runner;

    public AbstractFutureTask(Runnable runnable, boolean interruptOnCancel) {
        this.runnable = runnable;
    }
}
