package unnamed;

/**
 * A queue that an upstream shares with its downstream. requestFusion takes the wanted modes
 * (1 sync, 2 async, 4 boundary) and returns the one granted, or 0 for none.
 */
public interface FusableQueue<T> extends SimpleQueue<T> {
    int requestFusion(int mode);
}
