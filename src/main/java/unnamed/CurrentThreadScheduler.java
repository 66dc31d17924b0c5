/*
 * A scheduler whose workers run tasks synchronously on the thread that schedules them. A delay is
 * served by sleeping first, and each worker drains its own queue.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the calling thread. A task scheduled from inside a running task waits in a queue
 * until that one returns, so nested work does not recurse.
 */
public final class CurrentThreadScheduler extends Scheduler {

    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    public static final class TrampolineWorker extends Worker {
        public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        public boolean running;
        public volatile boolean disposed;

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return Disposables.disposed();
            }
            // A delay blocks the calling thread; a zero or negative delay runs the task at once.
            long millis = unit.toMillis(delay);
            if (millis > 0L) {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and skips the task.
                    Thread.currentThread().interrupt();
                    return Disposables.disposed();
                }
            }
            queue.add(run);
            // Only the outermost call drains the queue. A nested call just enqueues and returns,
            // and its task runs after the current one finishes.
            if (!running) {
                running = true;
                try {
                    Runnable r;
                    // Disposing during a drain stops the loop before the next queued task.
                    while (!disposed && (r = queue.poll()) != null) {
                        r.run();
                    }
                } finally {
                    running = false;
                    // Clearing in finally drops tasks left behind by a disposal or by an exception
                    // from a task, so they never run later.
                    queue.clear();
                }
            }
            // The worker itself is the returned handle, so disposing it stops every later task of
            // this worker.
            return this;
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }
}
