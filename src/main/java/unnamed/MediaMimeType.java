package unnamed;

/**
 * Media types a picker may offer.
 */
public enum MediaMimeType {
    JPEG,
    PNG,
    GIF,
    WEBP,
    MP4
}
