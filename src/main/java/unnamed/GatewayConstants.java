package unnamed;

/** The configured gateway URL, a setting of the build or test. */
public final class GatewayConstants {
    public static String gatewayUrl = System.getProperty("gateway.url", "");
}
