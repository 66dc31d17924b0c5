/*
 * A single shared, mutable holder of login and bundle state. It is reached as INSTANCE or its
 * alias config, and its public fields are read through getters and partly cleared by reset.
 */
package unnamed;

/**
 * SDK login config: the session, its ids and the bundle config switches.
 */
public class ConfigHolder2 {
    public static final ConfigHolder2 INSTANCE = new ConfigHolder2();
    /**
     * The same object as INSTANCE, under a second name.
     */
    public static final ConfigHolder2 config = INSTANCE;
    public boolean enabled;
    public boolean hotUpdateEnabled;
    /**
     * Starts as the empty string rather than null, and reset restores that value.
     */
    public String currentVersion = "";
    public String headerEid;
    public String yyEid;
    public Object callback;
    public boolean loggedIn;
    public String cpId;
    public String storedCpId;
    public String loginToken;

    /**
     * Clears only the ids and the version; enabled, hotUpdateEnabled, callback, loggedIn and
     * loginToken keep their values.
     */
    public void reset() {
        headerEid = null;
        yyEid = null;
        cpId = null;
        storedCpId = null;
        currentVersion = "";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getHeaderEid() {
        return headerEid;
    }

    public String getYyEid() {
        return yyEid;
    }

    public Object getCallback() {
        return callback;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getCpId() {
        return cpId;
    }

    public String getStoredCpId() {
        return storedCpId;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
