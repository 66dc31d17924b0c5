package unnamed;

/**
 * Opens a module page with its parameters.
 */
public interface ModuleLauncher {
    void launch(Class<?> page, RequestParams params);
}
