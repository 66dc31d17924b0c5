package unnamed;

/**
 * Config service: its manager gives the one Config of the app host.
 */
public class ConfigService extends AppModule {
    public ConfigManager getConfigManager() {
        return mAppContext::getConfig;
    }
}
