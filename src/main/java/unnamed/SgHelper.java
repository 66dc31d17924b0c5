/*
 * Static holder for global flags, a session key and an SGImp instance. encrypt and encryptSegment
 * delegate to the instance when one has been set and otherwise return the input unchanged, so
 * calls made before setImplementation pass data through as is. The flags and the key are only
 * stored and returned here, and none of them affects the encryption calls.
 */
package unnamed;

import com.bailongma.business.jni.SGImp;

public class SgHelper {
    public static boolean encryptionEnabled;
    public static boolean initialized;
    public static boolean loggingEnabled;
    public static String sessionKey;
    public static SGImp implementation;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setInitialized(boolean init) {
        initialized = init;
    }

    public static String encryptSegment(String data, int flags, int mode) {
        // Reading the field once into a local means a concurrent setImplementation(null) cannot
        // cause a null dereference between the check and the call.
        SGImp imp = implementation;
        if (imp != null) {
            return imp.encryptSegment(data, flags, mode);
        }

        return data;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static String encrypt(String data) {
        SGImp imp = implementation;
        if (imp != null) {
            return imp.encrypt(data);
        }

        return data;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public static void setImplementation(SGImp imp) {
        implementation = imp;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setEncryptionEnabled(boolean enabled) {
        encryptionEnabled = enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
