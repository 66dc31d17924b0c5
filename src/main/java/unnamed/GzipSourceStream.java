/*
 * Decompresses a gzip stream. While headerPending is true, each read request starts header parsing
 * through a HeaderReader; once the header callbacks clear the flag, reads go to the base inflating
 * source.
 */
package unnamed;

import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

public class GzipSourceStream extends GzipBaseSource {
  public CRC32 crc;

  public boolean headerPending = true;

  public GzipSourceStream() {
    // The inflater runs in nowrap mode and takes raw deflate data, because the gzip header is
    // parsed here instead.
    super(new Inflater(true));
    this.crc = new CRC32();
  }

  /**
   * Reading the bytes 0x1f 0x8b little-endian gives 0x8b1f. Masking the low byte with 0xFF stops
   * its sign bit from spreading into the high byte.
   */
  public static short readShort(final byte[] buffer, final int position, final ByteOrder order) {
    if (order == ByteOrder.BIG_ENDIAN) {
      return (short) (buffer[position] << 8 | buffer[position + 1] & 0xFF);
    } else {
      return (short) (buffer[position + 1] << 8 | buffer[position] & 0xFF);
    }
  }

  @Override
  public void requestRead(Connection connection, BufferSink dataSink) {
    if(headerPending) {
      final StreamProcessor processor = new StreamProcessor(connection);
      final HeaderReader headerReader = new HeaderReader(this, connection, processor);
      // Read gzip header
      processor.readBytes(10, headerReader);
    } else {
      super.requestRead(connection, dataSink); // Read data.
    }
  }
}
