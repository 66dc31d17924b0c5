/*
 * Runs a Runnable as a Callable while recording the running thread in the inherited runner field.
 * The finally block always marks the task FINISHED with lazySet and clears runner, even when the
 * runnable throws.
 */
package unnamed;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class ThreadedFutureTask extends AbstractFutureTask implements Callable<Void> {
    private static final long serialVersionUID = 1811839108042568751L;

    public ThreadedFutureTask(Runnable runnable, boolean interruptOnCancel) {
        super(runnable, interruptOnCancel);
    }

    @Override
    public Void call() {
        runner = Thread.currentThread();
        try {
            try {
                runnable.run();
            } finally {
                lazySet(FINISHED);
                runner = null;
            }
        } catch (Throwable e) {
            // Any failure is reported to RxJavaPlugins and then rethrown, so the caller still sees
            // it.
            RxJavaPlugins.onError(e);
            throw e;
        }
        return null;
    }
}
