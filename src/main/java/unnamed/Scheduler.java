package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Runs work through workers. A worker keeps the order of its tasks and drops them on dispose.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    /**
     * Runs one task on a worker of its own, which is disposed once the task has run.
     */
    public Disposable schedule(final Runnable run, long delay, TimeUnit unit) {
        final Worker worker = createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    run.run();
                } finally {
                    worker.dispose();
                }
            }
        }, delay, unit);
        return worker;
    }

    public abstract static class Worker implements Disposable {

        public Disposable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);
    }
}
