package unnamed;

/**
 * ConfigStore whose sections are key-value stores named after the cloud config store.
 */
public class CloudConfigStore implements ConfigStore {
    @Override
    public KeyValueStore get(String name) {
        return ServiceLocator.get(StorageService.class).get(CloudConfigService.STORE + "_" + name);
    }
}
