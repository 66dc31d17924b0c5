package unnamed;

import java.nio.ByteBuffer;

public class ChecksumCallback implements DataCallback {
  public final HeaderReader reader;

  public ChecksumCallback(final HeaderReader reader) {this.reader = reader;}

  /**
   * Receives the bytes of a zero-terminated name or comment. They count toward the header CRC only
   * when FHCRC is set, are then dropped, and parsing moves on to the next optional field.
   */
  @Override
  public void onDataAvailable(Connection connection, BufferSink dataSink) {
    if(reader.hasCrc) {
      while(dataSink.remaining() > 0) {
        final ByteBuffer b = dataSink.remove();
        reader.owner.crc.update(b.array(), b.arrayOffset()+b.position(), b.remaining());
        BufferSink.reclaim(b);
      }
    }
    // discard incoming data.
    dataSink.clear();
    HeaderReader.continueOptionalFields(reader);
  }
}
