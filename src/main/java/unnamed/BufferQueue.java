package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An unbounded queue, safe for one producer and one consumer on different threads.
 */
public final class BufferQueue<T> implements SimpleQueue<T> {
    public final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();

    public BufferQueue(int capacityHint) {
    }

    @Override
    public boolean offer(T value) {
        return queue.offer(value);
    }

    @Override
    public T poll() {
        return queue.poll();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public void clear() {
        queue.clear();
    }
}
