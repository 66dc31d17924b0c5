package unnamed;

/**
 * CloudConfig over the "cloud_config" key-value store, where the cloud config is kept.
 */
public class CloudConfigService implements CloudConfig {
    public static final String STORE = "cloud_config";

    @Override
    public String getConfig(String key, String def) {
        return ServiceLocator.get(StorageService.class).get(STORE).getString(key, def);
    }

    @Override
    public String getConfigValue(String key, String def) {
        return getConfig(key, def);
    }
}
