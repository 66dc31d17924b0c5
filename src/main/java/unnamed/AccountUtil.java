package unnamed;

/**
 * Account flags, read from the SDK login config.
 */
public class AccountUtil {
    public static boolean isHotUpdateEnabled() {
        return ConfigHolder2.INSTANCE.hotUpdateEnabled;
    }

    public static boolean isAccountValid() {
        return ConfigHolder2.INSTANCE.isLoggedIn();
    }
}
