package unnamed;

/**
 * Interface that builds a load result from a data source and a shared flag.
 */
public interface ResourceFactory<R> {
    LoadResult<R> create(DataSource dataSource, boolean shared);
}
