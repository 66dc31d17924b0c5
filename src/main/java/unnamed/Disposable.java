package unnamed;

/**
 * A handle that cancels scheduled work or a subscription.
 */
public interface Disposable {
    void dispose();
}
