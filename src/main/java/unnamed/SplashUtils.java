/*
 * Holds the splash data in use as static state and computes file MD5s. applyData sets current and
 * records whether it came from cache. clearSplash drops current and also clears the recorded files
 * kept by SplashStorage.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The splash shown now, and the MD5 names of splash files.
 */
public class SplashUtils {
    public static SplashData current;
    public static boolean fromCache;

    public static void clearSplash() {
        current = null;
        SplashStorage.clear();
    }

    public static void applyData(SplashData data, boolean cached) {
        current = data;
        fromCache = cached;
    }

    /**
     * Streams the file in 8 KB chunks into the digest and returns the lowercase hex MD5, or logs
     * and returns null when the file can't be read.
     */
    public static String computeMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero, so byte 0x0a becomes "0a" and the result is always
                // 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }
}
