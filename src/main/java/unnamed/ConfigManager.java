package unnamed;

/**
 * Gives the app's config.
 */
public interface ConfigManager {
    Config getConfig();
}
