/*
 * Holds a required default implementation and an optional override; get returns impl when it is
 * set and the default otherwise.
 */
package unnamed;

/**
 * 接口调用代理类
 */
public class DelegateHolder<T> {
    public T defaultImpl;
    public T impl;

    public DelegateHolder(T proxy) {
        if (proxy == null) {
            throw new RuntimeException("proxy must be has a default implementation");
        }

        defaultImpl = proxy;
    }

    public T get() {
        if (impl != null) {
            return impl;
        }

        return defaultImpl;
    }
}
