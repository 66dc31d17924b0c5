package unnamed;

/**
 * Counts filled in by BundleUpdater.onPublishResponse.
 */
public class ResponseHolder {
    public int fileCount;
    public long totalSize;
}
