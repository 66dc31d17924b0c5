package unnamed;

public final class Disposables {
    private Disposables() {
    }

    /**
     * A shared handle that is already disposed; disposing it again does nothing.
     */
    public static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }
}
