/*
 * Wraps a one-count latch: after a single release, every current and later await returns
 * immediately.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One release frees every thread waiting now and later.
 */
public class Waiter {
    private final CountDownLatch latch = new CountDownLatch(1);

    public void release() {
        latch.countDown();
    }

    public void await() throws InterruptedException {
        latch.await();
    }

    public boolean tryAwait(long timeout, TimeUnit unit) throws InterruptedException {
        // True if released before the timeout ends, and false if the timeout ends first.
        return latch.await(timeout, unit);
    }
}
