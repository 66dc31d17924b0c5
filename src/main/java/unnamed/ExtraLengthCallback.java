/*
 * Reads the two-byte extra-field length, counts it toward the header CRC when FHCRC is set, and
 * then requests exactly that many bytes.
 */
package unnamed;

import java.nio.ByteOrder;

public class ExtraLengthCallback implements StreamProcessor.Callback<byte[]> {
  public final HeaderReader reader;

  public ExtraLengthCallback(final HeaderReader reader) {
    this.reader = reader;
  }

  @Override
  public void onParsed(byte[] extraLength) {
    if(reader.hasCrc) {
      reader.owner.crc.update(extraLength, 0, 2);
    }
    // Extra data length is unsigned, do masking.
    int extraDataLength = GzipSourceStream.readShort(extraLength, 0, ByteOrder.LITTLE_ENDIAN) & 0xffff;
    // For the bytes 0xFF 0xFF, the masked length is 65535 rather than -1.
    reader.streamProcessor.readBytes(extraDataLength, new ExtraFieldCallback(this));
  }
}
