package unnamed;

import com.autonavi.common.ISingletonService;

/**
 * Cloud config values by key, with the caller's default when a key is absent.
 */
public interface CloudConfig extends ISingletonService {
    String getConfig(String key, String def);

    String getConfigValue(String key, String def);
}
