package unnamed;

import java.nio.charset.StandardCharsets;

public final class UrlCanonicalizer {
    static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Percent-encodes the UTF-8 bytes of controls, of the encode set, of non-ASCII when asciiOnly,
     * and of '%' unless already encoded (strict: only before two hex digits); '+' becomes %2B
     * unless already encoded. Already encoded input drops tabs and line breaks.
     */
    public static String canonicalize(String input, String encodeSet, boolean alreadyEncoded, boolean strict,
            boolean plusIsSpace, boolean asciiOnly) {
        StringBuilder out = new StringBuilder();
        for (int i = 0, c; i < input.length(); i += Character.charCount(c)) {
            c = input.codePointAt(i);
            if (alreadyEncoded && (c == '\t' || c == '\n' || c == '\f' || c == '\r')) {
                continue;
            } else if (c == '+' && plusIsSpace) {
                out.append(alreadyEncoded ? "+" : "%2B");
            } else if (c < 0x20 || c == 0x7f || (c >= 0x80 && asciiOnly) || encodeSet.indexOf(c) != -1
                    || (c == '%' && (!alreadyEncoded || (strict && !percentEncoded(input, i))))) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
                }
            } else {
                out.appendCodePoint(c);
            }
        }
        return out.toString();
    }

    static boolean percentEncoded(String s, int pos) {
        return pos + 2 < s.length() && Character.digit(s.charAt(pos + 1), 16) != -1
                && Character.digit(s.charAt(pos + 2), 16) != -1;
    }
}
