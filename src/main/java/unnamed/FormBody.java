/*
 * Builds and serializes an application/x-www-form-urlencoded request body from name and value
 * lists that Builder fills through UrlCanonicalizer. Names and values pair up by index and are
 * written as name=value pairs joined by '&'. contentLength and writeTo share writeOrCountBytes, so
 * the body is encoded once into a scratch buffer to count its bytes and again when written to the
 * sink.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSink;

/**
 * An HTTP request body that encodes form data as {@code application/x-www-form-urlencoded}.
 */
public class FormBody extends RequestBody {
    public static final MediaType CONTENT_TYPE = MediaType.get("application/x-www-form-urlencoded");

    public final List<String> encodedNames;
    public final List<String> encodedValues;

    public FormBody(List<String> encodedNames, List<String> encodedValues) {
        // Both lists must have the same length, because writeOrCountBytes reads values by the
        // names' indices; Builder keeps them equal by always adding to both.
        this.encodedNames = Util.immutableList(encodedNames);
        this.encodedValues = Util.immutableList(encodedValues);
    }

    @Override public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override public long contentLength() {
        // The length comes from actually encoding the form into a throwaway buffer.
        return writeOrCountBytes(null, true);
    }

    @Override public void writeTo(BufferedSink sink) {
        writeOrCountBytes(sink, false);
    }

    // Writes the form to the sink, or to a scratch buffer whose size is returned when countBytes is true.
    public final long writeOrCountBytes(BufferedSink sink, boolean countBytes) {
        Buffer buffer;
        if (countBytes) {
            buffer = new Buffer();
        } else {
            // Writing goes straight into the sink's own buffer; flushing is left to the caller.
            buffer = sink.buffer();
        }

        for (int i = 0, size = encodedNames.size(); i < size; i++) {
            // Example: names [a, b] with values [1, 2] produce a=1&b=2, seven bytes; an empty form
            // writes nothing and has length 0.
            if (i > 0) buffer.writeByte('&');
            buffer.writeUtf8(encodedNames.get(i));
            buffer.writeByte('=');
            buffer.writeUtf8(encodedValues.get(i));
        }

        if (countBytes) {
            long byteCount = buffer.size();
            // Cleared so the scratch buffer's segments are released before the count is returned.
            buffer.clear();
            return byteCount;
        }

        // writeTo ignores the return value of the write path.
        return 0;
    }

    public static final class Builder {
        public final List<String> names = new ArrayList<>();
        public final List<String> values = new ArrayList<>();

        public Builder add(String name, String value) {
            // Name and value pass through the same encode set with the same flags, and both lists
            // grow together so their indices stay paired.
            names.add(UrlCanonicalizer.canonicalize(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            values.add(UrlCanonicalizer.canonicalize(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            return this;
        }

        public Builder addEncoded(String name, String value) {
            // Differs from add only in the third argument passed to canonicalize.
            names.add(UrlCanonicalizer.canonicalize(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, true));
            values.add(UrlCanonicalizer.canonicalize(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, true));
            return this;
        }

        public FormBody build() {
            return new FormBody(names, values);
        }
    }
}
