package unnamed;

import java.nio.charset.Charset;

public final class Util {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Checks that offset j2 and count j3 fit within size j; the OR is negative if either is. Size
     * 10, offset 8, count 3 throws since 10 - 8 < 3.
     */
    public static void checkOffsetAndCount(long j, long j2, long j3) {
        if ((j2 | j3) < 0 || j2 > j || j - j2 < j3) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", Long.valueOf(j), Long.valueOf(j2), Long.valueOf(j3)));
        }
    }

    public static boolean rangeEquals(byte[] bArr, int i, byte[] bArr2, int i2, int i3) {
        for (int i4 = 0; i4 < i3; i4++) {
            if (bArr[i4 + i] != bArr2[i4 + i2]) {
                return false;
            }
        }
        return true;
    }

    public static void rethrow(Throwable th) {
        sneakyThrow(th);
        throw null;
    }

    // Throws any throwable without declaring it as a checked exception.
    public static <T extends Throwable> void sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
