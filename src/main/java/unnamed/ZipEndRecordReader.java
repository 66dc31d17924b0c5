package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class holds only static helpers and is never instantiated.
 */
public abstract class ZipEndRecordReader {

    /**
     * Finds the ZIP End of Central Directory (EOCD) record and returns it together with its
     * offset in the file, or {@code null} if it cannot be found. A record without comment is
     * looked for first, then one with a comment of up to 65535 bytes.
     */
    public static Pair<ByteBuffer, Long> findEndRecord(RandomAccessFile file) throws IOException {
        // 22 bytes is the size of an EOCD record with an empty comment, so smaller files cannot
        // hold one.
        if (file.length() < 22L) {
            return null;
        }
        // The common case is tried first. It reads only the last 22 bytes.
        Pair<ByteBuffer, Long> result =
                readEndRecord(file, 0);
        if (result != null) {
            return result;
        }
        // The fallback reads up to 65535 + 22 bytes from the end of the file.
        return readEndRecord(
                file,
                65535);
    }

    /**
     * Finds the ZIP End of Central Directory (EOCD) record, whose comment must not be longer than
     * {@code maxCommentSize} bytes, and returns it together with its offset in the file, or
     * {@code null} if it cannot be found.
     */
    public static Pair<ByteBuffer, Long> readEndRecord(
            RandomAccessFile file, int maxCommentSize) throws IOException {
        if ((maxCommentSize < 0)
                || (maxCommentSize > 65535)) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
        }
        long fileSize = file.length();
        if (fileSize < 22L) {
            return null;
        }

        // For a 100-byte file and maxCommentSize 65535 this is min(65535, 78) + 22 = 100, so the
        // whole file is read. The cast cannot overflow because the min is at most 65535.
        int maxEOCDSize =
                (int) Math.min(maxCommentSize, fileSize - 22L) + 22;
        ByteBuffer eocdBuf = ByteBuffer.allocate(maxEOCDSize);
        eocdBuf.order(ByteOrder.LITTLE_ENDIAN);
        long eocdOffset = fileSize - eocdBuf.capacity();
        // This moves the file pointer, which callers sharing the file will see.
        file.seek(eocdOffset);
        file.readFully(eocdBuf.array(), eocdBuf.arrayOffset(), eocdBuf.capacity());

        int eocdPosInBuffer = findEndRecordOffset(eocdBuf);
        if (eocdPosInBuffer == -1) {
            return null;
        }

        ((Buffer) eocdBuf).position(eocdPosInBuffer);
        // The slice starts at the signature, so the offsets the read helpers add to position() are
        // relative to the record start.
        ByteBuffer eocd = eocdBuf.slice();
        eocd.order(ByteOrder.LITTLE_ENDIAN);

        // The returned offset is absolute within the file, not relative to the buffer.
        return Pair.create(eocd, eocdOffset + eocdPosInBuffer);
    }

    /**
     * Returns the position at which ZIP End of Central Directory record starts in the provided
     * buffer or {@code -1} if the record does not start in this buffer. The record starts with
     * the EOCD signature and its comment length field must match the bytes that follow it.
     *
     * <p>The buffer's byte order must be {@link ByteOrder#LITTLE_ENDIAN}. It is unchanged
     * by this method.
     */
    public static int findEndRecordOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        int archiveSize = eocd.capacity();
        if (archiveSize < 22) {
            return -1;
        }
        int eocdWithEmptyCommentStartPos = archiveSize - 22;
        int maxCommentSize =
                Math.min(eocdWithEmptyCommentStartPos, 65535);
        // Scanning from the shortest comment upwards picks the record that starts latest. The
        // matching comment-length check rejects signature bytes that happen to sit inside a
        // comment.
        for (int expectedCommentLength = 0;
             expectedCommentLength <= maxCommentSize;
             expectedCommentLength++) {
            int eocdStartPos = eocdWithEmptyCommentStartPos - expectedCommentLength;
            // EOCD signature, comment length field at offset 20
            if (eocd.getInt(eocdStartPos) == 101010256
                    && readUnsignedShort(eocd, eocdStartPos + 20) == expectedCommentLength) {
                return eocdStartPos;
            }
        }

        return -1;
    }


    /**
     * Returns the unsigned int value of bytes [{@code offset}, {@code offset+4}) in the buffer.
     *
     * <p>The buffer's byte order is assumed to be little-endian. It is unchanged by this method.
     */
    public static long readUnsignedInt(ByteBuffer buffer, int offset) {
        // Masking keeps values of 2^31 and above positive. For example, 0xFFFFFFFF gives
        // 4294967295 instead of -1.
        return buffer.getInt(offset) & 0xffffffffL;
    }

    /**
     * Returns the unsigned short value of bytes [{@code offset}, {@code offset+2}) in the buffer.
     *
     * <p>The buffer's byte order is assumed to be little-endian. It is unchanged by this method.
     */
    public static int readUnsignedShort(ByteBuffer buffer, int offset) {
        // For example, 0xFFFF gives 65535 instead of -1.
        return buffer.getShort(offset) & 0xffff;
    }

    /**
     * Returns the offset of the start of the ZIP Central Directory. This value is taken from the
     * ZIP End of Central Directory (EOCD) record in the {@code input} buffer.
     *
     * <p>The buffer's byte order must be little-endian. It is unchanged by this method.
     */
    public static long readCentralDirOffset(ByteBuffer input) {
        checkLittleEndian(input);
        // The offset is taken relative to position(), so the buffer must be positioned at the
        // record start.
        return readUnsignedInt(
                input,
                input.position() + 16);
    }

    /**
     * Returns the size of the ZIP Central Directory. This value is taken from the ZIP End of Central
     * Directory (EOCD) record in the {@code input} buffer.
     *
     * <p>The buffer's byte order must be little-endian. It is unchanged by this method.
     */
    public static long readCentralDirSize(ByteBuffer input) {
        checkLittleEndian(input);
        return readUnsignedInt(
                input,
                input.position() + 12);
    }

    /**
     * Returns {@code true} if the provided file contains a ZIP64 locator for the given file length.
     */
    public static final boolean hasZip64Locator(RandomAccessFile file, long fileSize)
            throws IOException {
        // ZIP64 locator is located just before ZIP End of Central Directory (EoCD) record
        long locatorOffset = fileSize - 20L;
        // Files shorter than the 20-byte locator cannot contain one.
        if (locatorOffset < 0L) {
            return false;
        }
        // The locator must end exactly at fileSize. Passing the EOCD offset therefore checks the
        // bytes just before the record.
        file.seek(locatorOffset);
        // check for the presence of the ZIP64 EoCD locator signature
        return file.readInt() == 1347094023;
    }

    /**
     * Asserts that the byte order of the provided {@link ByteBuffer} is {@link
     * ByteOrder#LITTLE_ENDIAN}
     *
     * @throws IllegalArgumentException if the buffer order is not {@link ByteOrder#LITTLE_ENDIAN}
     */
    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }
}
