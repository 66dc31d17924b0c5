package unnamed;

/**
 * A cache key equal to another exactly when the wrapped objects are equal.
 */
public final class ObjectCacheKey implements CacheKey {
    public final Object object;

    public ObjectCacheKey(Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectCacheKey && object.equals(((ObjectCacheKey) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }
}
