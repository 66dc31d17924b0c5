package unnamed;

/**
 * Receives a stream's signals: onSubscribe first, then any onNext, then onError or onComplete.
 */
public interface EventObserver<T> {
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
