package unnamed;

import com.autonavi.common.ISingletonService;

/**
 * Gives the key-value store of a name.
 */
public interface StorageService extends ISingletonService {
    KeyValueStore get(String name);
}
