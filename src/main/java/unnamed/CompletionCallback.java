/*
 * Called when work completes, with an exception argument and a result argument.
 */
package unnamed;

public interface CompletionCallback<T> {
    void onCompleted(Exception e, T result);
}
