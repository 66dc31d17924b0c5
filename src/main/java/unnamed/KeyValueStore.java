/*
 * Minimal string-keyed store contract: typed reads with caller-supplied defaults, string writes
 * and removal.
 */
package unnamed;

public interface KeyValueStore {
    String getString(String key, String def);

    long getLong(String key, long def);

    boolean getBoolean(String key, boolean def);

    void putString(String key, String val);

    void remove(String key);
}
