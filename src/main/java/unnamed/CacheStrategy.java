/*
 * Defines caching policies that answer, for a given data source, whether raw fetched data and
 * decoded resources should be written to cache, and whether cached data or cached resources may be
 * decoded on later loads. Three shared anonymous instances (ALL_EXCEPT_CACHE, REMOTE_ONLY, NONE)
 * fix these answers, and callers pick one instance rather than subclassing.
 */
package unnamed;

public abstract class CacheStrategy {

    /**
     * Caches data only when it did not already come from a disk or memory cache. Resources are
     * never cached, and only cached data is decoded.
     */
    public static final CacheStrategy ALL_EXCEPT_CACHE = new CacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, ResourceState state) {
            return false;
        }

        @Override
        public boolean decodesCachedData() {
            return true;
        }

        @Override
        public boolean decodesCachedResource() {
            return false;
        }
    };

    /**
     * Stores raw data only when it arrived from DataSource.REMOTE, and allows decoding from both
     * the data cache and the resource cache.
     */
    public static final CacheStrategy REMOTE_ONLY = new CacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, ResourceState state) {
            // Because && binds tighter than ||, this reads ((alternate key and DATA_DISK_CACHE) or
            // LOCAL) and TRANSFORMED; for example (false, LOCAL, TRANSFORMED) gives true, while
            // (false, DATA_DISK_CACHE, TRANSFORMED) gives false.
            return (isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.LOCAL) && state == ResourceState.TRANSFORMED;
        }

        @Override
        public boolean decodesCachedData() {
            return true;
        }

        @Override
        public boolean decodesCachedResource() {
            return true;
        }
    };

    /**
     * Disables every write and every cached decode: all four methods return false for any input.
     */
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, ResourceState state) {
            return false;
        }

        @Override
        public boolean decodesCachedData() {
            return false;
        }

        @Override
        public boolean decodesCachedResource() {
            return false;
        }
    };

    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * isFromAlternateCacheKey only matters together with DATA_DISK_CACHE in REMOTE_ONLY; the other
     * instances ignore all three arguments.
     */
    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, ResourceState state);

    public abstract boolean decodesCachedData();

    public abstract boolean decodesCachedResource();

}
