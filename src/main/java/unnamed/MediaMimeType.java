package unnamed;

/**
 * Media types a picker may offer.
 */
public enum MediaMimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    WEBP("image/webp"),
    MP4("video/mp4");

    public final String mimeType;

    MediaMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
