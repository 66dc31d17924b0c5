package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP request body that encodes form data as {@code application/x-www-form-urlencoded}.
 */
public class FormBody extends qs1 {
    /**
     * One content type shared by every form body.
     */
    public static final ns1 CONTENT_TYPE = ns1.o0o0o("application/x-www-form-urlencoded");

    public final List<String> encodedNames;
    public final List<String> encodedValues;

    /**
     * Names and values pair by index, so both lists must have the same size.
     */
    public FormBody(List<String> encodedNames, List<String> encodedValues) {
        this.encodedNames = ts1.o0oo00oo(encodedNames);
        this.encodedValues = ts1.o0oo00oo(encodedValues);
    }

    @Override public ns1 ooo0o0oooo() {
        return CONTENT_TYPE;
    }

    @Override public long o0o0o() {
        // The length comes from encoding the whole form into a scratch buffer and measuring it.
        return o00o0o0(null, true);
    }

    @Override public void oooo0o0ooooo(ct1 sink) {
        o00o0o0(sink, false);
    }

    // Writes the form to the sink, or to a scratch buffer whose size is returned when countBytes is true.
    public final long o00o0o0(ct1 sink, boolean countBytes) {
        bt1 buffer;
        if (countBytes) {
            buffer = new bt1();
        } else {
            buffer = sink.a();
        }

        // For example, names [a, b] with values [1, 2] give "a=1&b=2"; an empty form writes
        // nothing and measures 0.
        for (int i = 0, size = encodedNames.size(); i < size; i++) {
            if (i > 0) buffer.o00ooo00o0ooo('&');
            buffer.o00o00ooo00oo(encodedNames.get(i));
            buffer.o00ooo00o0ooo('=');
            buffer.o00o00ooo00oo(encodedValues.get(i));
        }

        if (countBytes) {
            long byteCount = buffer.oooo00();
            buffer.o0o0oo00();
            return byteCount;
        }

        // When writing to the sink, 0 is returned rather than the byte count.
        return 0;
    }

    public static final class Builder {
        public final List<String> names = new ArrayList<>();
        public final List<String> values = new ArrayList<>();

        public Builder add(String name, String value) {
            names.add(ms1.ooo0o0oooo(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            values.add(ms1.ooo0o0oooo(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            return this;
        }

        public Builder addEncoded(String name, String value) {
            // Differs from add only in the third argument passed to ms1.
            names.add(ms1.ooo0o0oooo(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, true));
            values.add(ms1.ooo0o0oooo(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, true));
            return this;
        }

        public FormBody build() {
            return new FormBody(names, values);
        }
    }
}
