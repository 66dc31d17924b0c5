/*
 * Exercises the scheduling and future types under Robolectric, with the main looper's clock
 * advanced by hand through idle, so delayed work runs only when a test moves time forward. Errors
 * that escape scheduled tasks go to RxJavaPlugins and are collected in pluginErrors, which the
 * before and after hooks install and reset around each test. One test checks the handler
 * scheduler's delay, disposal and error isolation. Another feeds sources through
 * ObserveOnOperator. The future tests cover completion, failure, cancellation through a parent, a
 * cancel racing a get, long chains and propagation, and the last runs ThreadedFutureTask on an
 * executor.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Schedulers and futures: HandlerScheduler, ObserveOnOperator, EmptyDisposable, TaskFuture, ThreadedFutureTask. */
@RunWith(RobolectricTestRunner.class)
public class SchedulersFuturesTest {
    /**
     * Synchronized because errors from tasks run on executor threads may be added while the test
     * thread reads the list.
     */
    final List<Throwable> pluginErrors = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void catchPluginErrors() {
        RxJavaPlugins.setErrorHandler(pluginErrors::add);
    }

    @After
    public void resetPlugins() {
        // Without the reset, the collecting handler would stay installed for later test classes in
        // the same JVM.
        RxJavaPlugins.reset();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every message due by then; idle(0) runs
     * only messages that are already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void handlerSchedulerRunsAfterDelayUnlessDisposed() {
        HandlerScheduler s = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
        List<String> ran = new ArrayList<>();
        s.schedule(() -> ran.add("a"), 100, TimeUnit.MILLISECONDS);
        // Disposing the returned handle before its delay elapses must keep b from running, while
        // a, with the same delay, still runs.
        s.schedule(() -> ran.add("b"), 100, TimeUnit.MILLISECONDS).dispose();
        // At 50 ms nothing is due yet; 60 more, 110 in total, passes the 100 ms delay, so only a
        // runs.
        idle(50);
        assertTrue(ran.isEmpty());
        idle(60);
        assertEquals(Arrays.asList("a"), ran);

        Scheduler.Worker w = s.createWorker();
        w.schedule(() -> ran.add("c"), 50, TimeUnit.MILLISECONDS);
        w.schedule(() -> ran.add("d"));
        // Disposing the worker cancels both of its pending tasks, the delayed c and the immediate
        // d, and a later schedule on it returns the shared disposed handle instead of queueing.
        w.dispose();
        assertSame(Disposables.disposed(), w.schedule(() -> ran.add("e")));
        idle(100);
        assertEquals(Arrays.asList("a"), ran);

        // A throwing task must not stop the looper: its exception goes to the plugin error handler
        // and the next task still runs.
        s.schedule(() -> { throw new IllegalStateException("boom"); }, 0, TimeUnit.MILLISECONDS);
        s.schedule(() -> ran.add("after"), 0, TimeUnit.MILLISECONDS);
        idle(0);
        assertEquals("boom", pluginErrors.get(0).getMessage());
        assertEquals(Arrays.asList("a", "after"), ran);
    }

    /** Records the signals as text. */
    static class Recorder implements EventObserver<Integer> {
        final List<String> events = new ArrayList<>();
        public void onSubscribe(Disposable d) { events.add("sub"); }
        public void onNext(Integer t) { events.add(String.valueOf(t)); }
        public void onError(Throwable e) { events.add("error " + e.getMessage()); }
        public void onComplete() { events.add("done"); }
    }

    /** An upstream whose values are already in its queue (sync fusion). */
    static class SyncQueue extends IntQueueDisposable<Integer> {
        final BufferQueue<Integer> q = new BufferQueue<>(4);
        /**
         * The values go straight into the inner queue, so they are ready to poll before anyone
         * subscribes.
         */
        SyncQueue(Integer... values) { q.queue.addAll(Arrays.asList(values)); }
        /**
         * Grants only the sync bit of the requested mode: a request of 3 yields 1 and a request of
         * 2 yields 0.
         */
        public int requestFusion(int mode) { return mode & 1; }
        public Integer poll() { return q.poll(); }
        public boolean isEmpty() { return q.isEmpty(); }
        public void clear() { q.clear(); }
        public void dispose() { }
    }

    /**
     * Subscribes a fresh Recorder through ObserveOnOperator and returns its live event list, which
     * keeps growing as the scheduler's worker drains.
     */
    static List<String> observeOn(EventSource<Integer> source, Scheduler scheduler, boolean delayError) {
        Recorder r = new Recorder();
        new ObserveOnOperator<>(source, scheduler, delayError, 16).subscribe(r);
        return r.events;
    }

    @Test
    public void observeOnDeliversInOrderOnTheWorker() {
        HandlerScheduler main = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
        EventSource<Integer> oneTwoThree = o -> {
            o.onSubscribe(() -> { });
            o.onNext(1);
            o.onNext(2);
            o.onNext(3);
            o.onComplete();
        };
        List<String> queued = observeOn(oneTwoThree, main, false);
        // Only onSubscribe is delivered synchronously; the values and the completion wait until
        // the main looper runs.
        assertEquals(Arrays.asList("sub"), queued);
        idle(0);
        assertEquals(Arrays.asList("sub", "1", "2", "3", "done"), queued);

        // The source only hands over a SyncQueue, so the operator must pull 1, 2 and 3 by polling
        // and treat the empty queue as completion.
        List<String> fused = observeOn(o -> o.onSubscribe(new SyncQueue(1, 2, 3)), main, false);
        idle(0);
        assertEquals(Arrays.asList("sub", "1", "2", "3", "done"), fused);

        // an error cuts ahead of queued items unless delayError
        EventSource<Integer> oneThenError = o -> {
            o.onSubscribe(() -> { });
            o.onNext(1);
            o.onError(new IOException("boom"));
        };
        // Without delayError the error is delivered ahead of the queued 1, which is dropped; with
        // delayError the 1 is delivered first.
        List<String> cut = observeOn(oneThenError, main, false);
        List<String> delayed = observeOn(oneThenError, main, true);
        idle(0);
        assertEquals(Arrays.asList("sub", "error boom"), cut);
        assertEquals(Arrays.asList("sub", "1", "error boom"), delayed);

        // With CurrentThreadScheduler every signal arrives before observeOn returns, so no idle is
        // needed.
        assertEquals(Arrays.asList("sub", "1", "2", "3", "done"), observeOn(oneTwoThree, new CurrentThreadScheduler(), false));

        // EmptyDisposable: an always-empty async-fused upstream that ends at once
        assertEquals(2, EmptyDisposable.INSTANCE.requestFusion(3));
        // Only an async request is granted: a mode of 3 gives 2, the async bit, while a sync-only
        // request of 1 gets 0.
        assertEquals(0, EmptyDisposable.INSTANCE.requestFusion(1));
        assertNull(EmptyDisposable.INSTANCE.poll());
        // complete and error signal at once, yet delivery still goes through the main looper,
        // hence the idle before the checks.
        List<String> empty = observeOn(EmptyDisposable::complete, main, false);
        List<String> failed = observeOn(o -> EmptyDisposable.error(new IOException("e"), o), main, false);
        idle(0);
        assertEquals(Arrays.asList("sub", "done"), empty);
        assertEquals(Arrays.asList("sub", "error e"), failed);
    }

    /**
     * Waits at most five seconds and returns the failure's cause, or null for a normal result; a
     * timeout becomes an assertion failure instead of a hang.
     */
    static Throwable cause(Future<?> f) throws InterruptedException {
        try {
            f.get(5, TimeUnit.SECONDS);
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void taskFutureCompletesFailsCancelsAndWaits() throws Exception {
        TaskFuture<String> f = new TaskFuture<>();
        // Nothing has completed the future yet, so a bounded get must time out.
        assertThrows(TimeoutException.class, () -> f.get(20, TimeUnit.MILLISECONDS));
        ExecutorService pool = Executors.newFixedThreadPool(3);
        List<Future<String>> waiting = new ArrayList<>();
        // Three threads block in the untimed get, and the sleep gives them time to start waiting,
        // so setResult must wake every waiter.
        for (int i = 0; i < 3; i++) waiting.add(pool.submit(() -> f.get()));
        Thread.sleep(50);
        // Only the first completion wins; the second returns false and the value stays ok.
        assertTrue(f.setResult("ok"));
        assertFalse(f.setResult("again"));
        for (Future<String> w : waiting) assertEquals("ok", w.get(5, TimeUnit.SECONDS));
        pool.shutdown();

        TaskFuture<String> failed = new TaskFuture<>();
        failed.setException(new IOException("boom"));
        assertTrue(cause(failed) instanceof IOException);

        TaskFuture<String> parent = new TaskFuture<>();
        TaskFuture<String> cancelled = new TaskFuture<>();
        // Cancelling the child also cancels its parent, and a second cancel, or a cancel of an
        // already completed future, returns false.
        cancelled.setParent(parent);
        assertTrue(cancelled.cancel());
        assertFalse(cancelled.cancel());
        assertTrue(parent.isCancelled());
        // The cancelled future's get throws an ExecutionException whose cause is a
        // CancellationException.
        assertTrue(cause(cancelled) instanceof CancellationException);
        assertFalse(new TaskFuture<>("done").cancel());

        // a get while the parent is still being cancelled waits for the cancellation, not a null result
        CountDownLatch inParent = new CountDownLatch(1), release = new CountDownLatch(1);
        TaskFuture<String> racing = new TaskFuture<>();
        // This parent blocks inside cancel until release is counted down, which holds the child in
        // the middle of its cancellation.
        racing.setParent(new CancelableBase() {
            public boolean cancel() {
                inParent.countDown();
                try { release.await(); } catch (InterruptedException e) { throw new AssertionError(e); }
                return true;
            }
        });
        new Thread(racing::cancel).start();
        inParent.await();
        FutureTask<String> getter = new FutureTask<>(racing::get);
        Thread getterThread = new Thread(getter);
        getterThread.start();
        while (!getter.isDone() && getterThread.getState() != Thread.State.BLOCKED) Thread.sleep(5);
        release.countDown();
        ExecutionException thrown = assertThrows(ExecutionException.class, () -> getter.get(5, TimeUnit.SECONDS));
        // FutureTask wraps what racing.get threw, so the CancellationException sits two causes
        // deep.
        assertTrue(thrown.getCause().getCause() instanceof CancellationException);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void taskFutureChainsWithoutDeepRecursion() throws Exception {
        TaskFuture<String> src = new TaskFuture<>();
        // The compose step maps abc to a completed future of its length times ten: 3 * 10 = 30.
        ChainFuture<Integer> composed = src.thenCompose((FutureFunction<Integer, String>) v -> new TaskFuture<>(v.length() * 10));
        TaskFuture<String> src2 = new TaskFuture<>();
        // The compose step throws, and recover turns that failure into a new future holding
        // recovered plus the exception's message.
        ChainFuture<String> recovered = ((TaskFuture<String>) src2.thenCompose(v -> {
            throw new IOException("step");
        })).recover(e -> new TaskFuture<>("recovered " + e.getMessage()));
        src.setResult("abc");
        src2.setResult("abc");
        assertEquals(30, (int) composed.get(5, TimeUnit.SECONDS));
        assertEquals("recovered step", recovered.get(5, TimeUnit.SECONDS));

        // 20000 links on a small stack
        Object[] out = new Object[1];
        // A thread with a 256 KiB stack builds 20000 thenApply links and then completes the head;
        // if completion recursed once per link, the stack would overflow and out[0] would not hold
        // 0 + 20000.
        Thread t = new Thread(null, () -> {
            TaskFuture<Integer> head = new TaskFuture<>();
            ChainFuture<Integer> tail = head;
            for (int i = 0; i < 20000; i++) tail = tail.thenApply(v -> v + 1);
            head.setResult(0);
            try {
                out[0] = tail.get(5, TimeUnit.SECONDS);
            } catch (Throwable e) {
                out[0] = e;
            }
        }, "small", 256 * 1024);
        t.start();
        // join waits up to ten seconds, after which the assertion reads the out[0] written by that
        // thread.
        t.join(10000);
        assertEquals(20000, out[0]);

        // propagate: the callback already on this future runs as well as the returned one's
        TaskFuture<String> f2 = new TaskFuture<>();
        TaskFuture<String> from = new TaskFuture<>();
        List<String> calls = new ArrayList<>();
        f2.whenComplete((e, v) -> calls.add("f2 " + v));
        // propagate ties f2's completion to from and returns a future whose callback sees a null
        // error when from succeeds; calls is compared as a set because the two callbacks' order is
        // not fixed.
        f2.propagate(from).whenComplete((e, v) -> calls.add("ret " + e));
        from.setResult("v");
        assertEquals("v", f2.get(5, TimeUnit.SECONDS));
        assertEquals(new HashSet<>(Arrays.asList("f2 v", "ret null")), new HashSet<>(calls));
    }

    @Test
    public void threadedFutureTaskRunsForAnExecutor() throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        List<String> ran = new ArrayList<>();
        ThreadedFutureTask task = new ThreadedFutureTask(() -> ran.add("ran"), false);
        // The executor's own future yields null, while the task's get gives the FINISHED marker.
        assertNull(ex.submit(task).get());
        assertEquals(Arrays.asList("ran"), ran);
        assertSame(AbstractFutureTask.FINISHED, task.get());

        ThreadedFutureTask failing = new ThreadedFutureTask(() -> { throw new IllegalStateException("bad"); }, false);
        // The task's exception comes out both as the executor future's cause and, as the same
        // instance, in the plugin error list, while the task itself still reports FINISHED.
        Throwable thrown = cause(ex.submit(failing));
        ex.shutdown();
        assertEquals("bad", thrown.getMessage());
        assertSame(thrown, pluginErrors.get(0));
        assertSame(AbstractFutureTask.FINISHED, failing.get());
    }
}
