package unnamed;

import com.autonavi.common.ISingletonService;

/**
 * Cloud config sections by name.
 */
public interface ConfigStore extends ISingletonService {
    KeyValueStore get(String name);
}
