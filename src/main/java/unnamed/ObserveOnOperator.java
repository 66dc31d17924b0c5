/*
 * Re-delivers an upstream's events on a Scheduler worker. The observer keeps items in a queue,
 * which is either its own BufferQueue or the fused upstream itself. Each signal bumps an inherited
 * counter so that only one worker run drains at a time, and that run hands items and then the
 * terminal event to the downstream. delayError decides whether an error waits for the queue to
 * empty. A downstream granted async fusion only gets onNext(null) wake-ups and polls the items
 * itself.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ObserveOnOperator<T> extends UpstreamOperator<T, T> {

    public final Scheduler scheduler;

    public final boolean delayError;

    public final int bufferSize;

    public ObserveOnOperator(EventSource<T> source,
                             Scheduler scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(EventObserver<? super T> s) {
        //当前线程调度器无需切换线程 直接订阅
        if (scheduler instanceof CurrentThreadScheduler) {
            source.subscribe(s);
        } else {
            // Each subscription gets its own worker, which the observer disposes on termination or
            // on dispose.
            Scheduler.Worker worker = scheduler.createWorker();

            source.subscribe(new ObserveOnObserver<T>(s, worker, delayError, bufferSize));
        }
    }

    /**
     * Serves as the upstream's observer and as the downstream's Disposable and queue. The
     * inherited integer counts pending drain requests.
     */
    public static final class ObserveOnObserver<T> extends IntQueueDisposable<T>
            implements EventObserver<T>, Runnable {

        private static final long serialVersionUID = 6576896619930983584L;
        public final EventObserver<? super T> downstream;
        public final Scheduler.Worker worker;
        public final boolean delayError;
        public final int bufferSize;

        /**
         * Assigned in onSubscribe: either the fused upstream itself or a new BufferQueue.
         */
        public SimpleQueue<T> queue;
        public Disposable upstream;
        /**
         * Written before the volatile done, so a drain that reads done as true also sees this
         * error.
         */
        public Throwable error;
        public volatile boolean done;
        public volatile boolean cancelled;

        //上游的融合模式
        public int sourceMode;
        //下游是否请求过融合操作
        public boolean outputFused;

        public ObserveOnObserver(EventObserver<? super T> actual,
                                 Scheduler.Worker worker, boolean delayError, int bufferSize) {
            this.downstream = actual;
            this.worker = worker;
            this.delayError = delayError;
            this.bufferSize = bufferSize;
        }

        @Override
        public void clear() {
            queue.clear();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        //触发线程调度
        public void trySchedule() {
            // Only the 0 to 1 transition schedules a run; later signals just raise the count.
            // Example: a run starts at 1, two onNext calls raise it to 3, and the drain loop then
            // subtracts what it has handled until it reaches 0.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Proceeds only when DisposableUtils.validate accepts d; otherwise nothing is stored
            // or forwarded.
            if (DisposableUtils.validate(upstream, d)) {
                upstream = d;
                //如果订阅为融合操作
                if (d instanceof FusableQueueDisposable) {
                    // The upstream is asked with mask 7, which includes both bits 1 and 2 tested
                    // below. Any other answer falls through to a private buffer.
                    @SuppressWarnings("unchecked") FusableQueue<T> qs = (FusableQueueDisposable<T>) d;
                    //向上游请求融合模式
                    int m = qs.requestFusion(7);
                    //如果上游是同步操作 则直接调用下游的onSubscribe
                    if (m == 1) {
                        sourceMode = m;
                        queue = qs;
                        // A synchronous upstream already holds every item, so it counts as
                        // finished, and a null from poll then means completion.
                        done = true;

                        downstream.onSubscribe(this);

                        // Draining must start here, because no onNext will arrive to trigger it.
                        trySchedule();
                        return;
                    }
                    //如果上游是异步操作 则直接调用下游的onSubscribe
                    if (m == 2) {
                        sourceMode = m;
                        // Items stay in the upstream, and its onNext calls only wake the drain.
                        queue = qs;

                        downstream.onSubscribe(this);
                        return;
                    }
                }

                // Without fusion, items from onNext are copied into a buffer sized by bufferSize.
                queue = new BufferQueue<T>(bufferSize);

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            //上游已结束则忽略
            if (done) {
                return;
            }
            // In async fusion (mode 2) t is not stored, because the upstream queue already holds
            // it.
            if (sourceMode != 2) {
                //如果上游产生了信息 则把数据保存到队列queue
                queue.offer(t);
            }
            //触发线程调度
            trySchedule();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A second terminal signal is not delivered downstream; it goes to the global
                // RxJavaPlugins handler.
                RxJavaPlugins.onError(t);
                return;
            }
            error = t;
            done = true;
            trySchedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            trySchedule();
        }

        @Override
        public void dispose() {
            // Setting cancelled makes later drains stop. The queue is cleared here only when no
            // drain is running (the counter was 0); otherwise the running drain clears it in
            // checkTerminated.
            if (!cancelled) {
                cancelled = true;
                upstream.dispose();
                worker.dispose();

                if (!outputFused) {
                    if (getAndIncrement() == 0) {
                        queue.clear();
                    }
                }
            }
        }

        /**
         * Only async fusion is granted. After that the downstream pulls items through poll, and
         * run uses drainFused.
         */
        @Override
        public int requestFusion(int mode) {
            //如果下游请求了异步融合
            if ((mode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }

        @Override
        public void run() {
            if (outputFused) {
                drainFused();
            } else {
                drainNormal();
            }
        }

        /**
         * Returns true once the downstream must get no more items. With delayError, the terminal
         * event waits until the queue is empty. Without it, an error is sent at once and queued
         * items are dropped, while completion still waits for an empty queue. cancelled is set
         * before signalling so that later runs return immediately.
         */
        public boolean checkTerminated(boolean d, boolean empty, EventObserver<? super T> a) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable e = error;
                if (delayError) {
                    if (empty) {
                        cancelled = true;
                        if (e != null) {
                            a.onError(e);
                        } else {
                            a.onComplete();
                        }
                        worker.dispose();
                        return true;
                    }
                } else {
                    if (e != null) {
                        cancelled = true;
                        queue.clear();
                        a.onError(e);
                        worker.dispose();
                        return true;
                    } else if (empty) {
                        cancelled = true;
                        a.onComplete();
                        worker.dispose();
                        return true;
                    }
                }
            }

            return false;
        }

        public void drainNormal() {
            int missed = 1;

            final SimpleQueue<T> q = queue;
            final EventObserver<? super T> a = downstream;
            //死循环保证数据都发射完毕
            for (; ; ) {

                if (checkTerminated(done, q.isEmpty(), a)) {
                    return;
                }

                // done is read before each poll. So a null poll with d true means no item was
                // offered after the check, and termination is not premature.
                for (; ; ) {
                    //不断的从队列中获取数据
                    boolean d = done;
                    T v;

                    try {
                        v = q.poll();
                    } catch (Throwable ex) {
                        // Fatal errors are rethrown. Any other poll failure cancels both ends and
                        // is sent downstream as onError.
                        Exceptions.throwIfFatal(ex);
                        cancelled = true;
                        upstream.dispose();
                        q.clear();
                        a.onError(ex);
                        worker.dispose();
                        return;
                    }
                    boolean empty = v == null;

                    //如果下游取消或者下游没有更多数据需要发射则直接结束
                    if (checkTerminated(d, empty, a)) {
                        return;
                    }
                    //如果队列里没有新的数据 则直接跳出当前循环 退出
                    if (empty) {
                        break;
                    }
                    //不断的把队列元素传递给下游
                    a.onNext(v);

                }
                // Subtracts the requests handled in this pass. Example: the counter is 3 while
                // missed is 1, so it becomes 2 and the loop runs again; the next pass subtracts 2,
                // reaches 0 and exits.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        public void drainFused() {
            int missed = 1;

            for (; ; ) {
                //如果已经下游取消订阅 则直接返回
                if (cancelled) {
                    return;
                }

                boolean d = done;
                Throwable ex = error;

                // Without delayError, an error is sent as soon as done is seen, even if the
                // downstream has not polled the remaining items.
                if (!delayError && d && ex != null) {
                    cancelled = true;
                    downstream.onError(error);
                    worker.dispose();
                    return;
                }

                // In fused mode no value is carried: onNext(null) tells the downstream to poll the
                // queue itself.
                downstream.onNext(null);

                // The terminal event follows right after this last wake-up, whether or not the
                // downstream has emptied the queue.
                if (d) {
                    cancelled = true;
                    ex = error;
                    if (ex != null) {
                        downstream.onError(ex);
                    } else {
                        downstream.onComplete();
                    }
                    worker.dispose();
                    return;
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Nullable
        @Override
        public T poll() throws Throwable {
            //直接从队列中获取数据
            return queue.poll();
        }
    }
}
