/*
 * Receives the gzip extra field's bytes, adds them to the header CRC only when FHCRC is set, then
 * resumes with the name and comment fields.
 */
package unnamed;

public class ExtraFieldCallback implements StreamProcessor.Callback<byte[]> {
  public final ExtraLengthCallback parent;

  public ExtraFieldCallback(final ExtraLengthCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onParsed(byte[] data) {
    if(parent.reader.hasCrc) {
      parent.reader.owner.crc.update(data, 0, data.length);
    }
    HeaderReader.continueOptionalFields(parent.reader);
  }
}
