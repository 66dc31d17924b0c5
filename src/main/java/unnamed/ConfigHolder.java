package unnamed;

/**
 * Config held by a ConfigProvider; declares no members.
 */
public interface ConfigHolder {
}
