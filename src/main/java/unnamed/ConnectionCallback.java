package unnamed;

/**
 * Listener for the driver SDK's connection events, kept by DriverSdkConfig.
 */
public interface ConnectionCallback {
}
