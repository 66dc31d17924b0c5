package unnamed;

/**
 * A bundle entry known to LoginManager, looked up by URL.
 */
public class ConfigEntry {
    public String type;
}
