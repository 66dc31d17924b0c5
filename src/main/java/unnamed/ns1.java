package unnamed;

import okhttp3.MediaType;

/** A media type parsed from its text. */
public final class ns1 {
    public final MediaType mediaType;

    ns1(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static ns1 o0o0o(String text) {
        return new ns1(MediaType.get(text));
    }
}
