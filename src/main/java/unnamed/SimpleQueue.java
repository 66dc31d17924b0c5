package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

/**
 * Minimal queue contract: poll returns null when empty and may throw.
 */
public interface SimpleQueue<T> {

    boolean offer(@NonNull T value);

    @Nullable
    T poll() throws Throwable;

    boolean isEmpty();

    void clear();
}
