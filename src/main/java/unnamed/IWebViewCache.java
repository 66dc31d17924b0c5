package unnamed;

/**
 * Remembers the encoded URL loaded for an original URL.
 */
public interface IWebViewCache {
    void store(String originalUrl, String encodedUrl);
}
