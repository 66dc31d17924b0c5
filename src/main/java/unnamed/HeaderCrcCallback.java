/*
 * Compares the header's stored two-byte CRC with the low 16 bits of the CRC32 built over the
 * header bytes. On a match it resets the CRC for the data and starts inflating; otherwise it
 * reports an error.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteOrder;

public class HeaderCrcCallback implements StreamProcessor.Callback<byte[]> {
  public final HeaderReader reader;

  public HeaderCrcCallback(final HeaderReader reader) {
    this.reader = reader;
  }

  @Override
  public void onParsed(byte[] header) {
    final short hcrc = GzipSourceStream.readShort(header, 0, ByteOrder.LITTLE_ENDIAN);
    final short crc = (short)reader.owner.crc.getValue();
    if (crc != hcrc) {
      reader.owner.reportError(new IOException("CRC mismatch"));
      return;
    }
    reader.owner.crc.reset();
    reader.owner.headerPending = false;
    reader.owner.startInflating(reader.connection);
  }
}
