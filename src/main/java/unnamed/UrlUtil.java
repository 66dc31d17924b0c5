package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * URL helpers: the app's server URL, prefix-ready and encoded forms of a URL.
 */
public class UrlUtil {
    public static String getUrl() {
        return AppEnvironment.getBaseUrl();
    }

    /** Lower-cases the scheme and host and drops a fragment, for prefix matching. */
    public static String normalizeUrl(String url) {
        int hash = url.indexOf('#');
        String s = hash >= 0 ? url.substring(0, hash) : url;
        int start = s.indexOf("://");
        if (start < 0) {
            return s;
        }
        int end = s.indexOf('/', start + 3);
        end = end < 0 ? s.length() : end;
        return s.substring(0, end).toLowerCase() + s.substring(end);
    }

    /** Percent-encodes bytes that may not stand in a URL; valid URLs, encoded ones too, stay the same. */
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }
}
