package unnamed;

import java.nio.charset.Charset;

public final class Util {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Checks that offset and byteCount fit within size; the OR is negative if either is. Size
     * 10, offset 8, count 3 throws since 10 - 8 < 3.
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static void rethrow(Throwable t) {
        sneakyThrow(t);
        throw null;
    }

    // Throws any throwable without declaring it as a checked exception.
    public static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
