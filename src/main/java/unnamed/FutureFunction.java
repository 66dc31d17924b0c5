package unnamed;

/**
 * Maps a value of type T to a future of R.
 */
public interface FutureFunction<R, T> {
    ChainFuture<R> apply(T value) throws Exception;
}
