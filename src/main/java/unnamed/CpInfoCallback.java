package unnamed;

/**
 * Host callback asked to refresh the cp info.
 */
public interface CpInfoCallback {
    void onCpRefresh();
}
