package unnamed;

/**
 * Kinds of key-value storage; the name is the store's name.
 */
public enum StorageType {
    SharedPreferences
}
