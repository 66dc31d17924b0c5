package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A key that identifies a cached image or request.
 */
public interface CacheKey {
    Charset CHARSET = StandardCharsets.UTF_8;
}
