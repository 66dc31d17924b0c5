/*
 * A Future that is also a CancelHandle and lets callbacks, value conversions, follow-on futures
 * and failure handlers be chained onto its result.
 */
package unnamed;

import java.util.concurrent.Future;

public interface ChainFuture<T> extends CancelHandle, Future<T> {
    void whenComplete(CompletionCallback<T> callback);

    ChainFuture<T> thenAccept(ResultConsumer<T> consumer);

    <R> ChainFuture<R> thenCompose(FutureFunction<R, T> function);

    <R> ChainFuture<R> thenApply(ValueConverter<R, T> converter);

    ChainFuture<T> onFailure(ErrorHandler handler);
}
