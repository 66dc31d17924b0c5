package unnamed;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Locale;

/*
 * A gzip file consists of a series of "members" (compressed data sets).
 * Each member has the following structure:

   +---+---+---+---+---+---+---+---+---+---+
   |ID1|ID2|CM |FLG|     MTIME     |XFL|OS | (more-->)
   +---+---+---+---+---+---+---+---+---+---+

   ID1, ID2 - Magic value - 0x1f, 0x8b.
 */
public class HeaderReader implements StreamProcessor.Callback<byte[]> {
  /**
   * The magic bytes 0x1f 0x8b, read little-endian as one short.
   */
  private static final short GZIP_MAGIC = (short)0x8b1f;
  /**
   * Bit masks for the FLG byte, header[3].
   */
  private static final int FHCRC = 0x2;
  private static final int FEXTRA = 0x4;
  private static final int FNAME = 0x8;
  private static final int FCOMMENT = 0x10;

  public final Connection connection;
  public final StreamProcessor streamProcessor;
  public final GzipSourceStream owner;
  public int flags;
  public boolean hasCrc;

  public HeaderReader(final GzipSourceStream owner, final Connection connection, final StreamProcessor streamProcessor) {
    this.owner = owner;
    this.connection = connection;
    this.streamProcessor = streamProcessor;
  }

  /**
   * Parses the fixed 10-byte header, then the optional parts in gzip order: extra field, name,
   * comment, header CRC. Each step resumes through a callback once its bytes arrive.
   */
  @Override
  public void onParsed(byte[] header) {
    final short magic = GzipSourceStream.readShort(header, 0, ByteOrder.LITTLE_ENDIAN);
    if (magic != GZIP_MAGIC) {
      owner.reportError(new IOException(String.format(Locale.ENGLISH,
          "unknown format (magic number %x)", magic)
      ));
      // On a bad magic number the error is reported and the connection is failed, so nothing more
      // is read.
      connection.setDataCallback(new DataCallback.Discard());
      return;
    }

    // The byte is sign-extended into an int, but only the low flag bits are tested.
    this.flags = header[3];
    this.hasCrc = (flags & FHCRC) != 0;
    if(hasCrc) {
      // All 10 fixed header bytes count toward the header CRC.
      owner.crc.update(header, 0, header.length);
    }
    if((flags & FEXTRA) != 0) {
      streamProcessor.readBytes(2, new ExtraLengthCallback(this));
    } else {
      readOptionalFields();
    }
  }

  /**
   * Reads optional FNAME and FCOMMENT fields, one per call (its bit is cleared), then FHCRC field.
   */
  public final void readOptionalFields() {
    final ChecksumCallback callback = new ChecksumCallback(this);
    if((flags & FNAME) != 0) {
      // Doesn't use FNAME field.
      flags &= ~FNAME;
      streamProcessor.readUntil((byte)0, callback);
    } else if((flags & FCOMMENT) != 0) {
      // Doesn't use FCOMMENT either.
      flags &= ~FCOMMENT;
      streamProcessor.readUntil((byte)0, callback);
    } else {
      readHeaderCrc();
    }
  }

  /**
   * Reads optional FHCRC field.
   */
  public final void readHeaderCrc() {
    // Without FHCRC, inflation starts right after the last optional field.
    if (hasCrc) {
      streamProcessor.readBytes(2, new HeaderCrcCallback(this));
    } else {
      owner.headerPending = false;
      owner.startInflating(connection);
    }
  }

  /**
   * Static entry points that let the callbacks resume parsing at the next step.
   */
  public static void continueOptionalFields(final HeaderReader reader) {
    reader.readOptionalFields();
  }

  public static void continueHeaderCrc(final HeaderReader reader) {
    reader.readHeaderCrc();
  }
}
