/*
 * A process-wide holder that lazily creates one AmrRecorder, reuses it across starts and remembers
 * the order id of the latest start.
 */
package unnamed;

/** Owns the recording session of the current order: one AmrRecorder, started and stopped here. */
public class RecorderManager {
    static final RecorderManager INSTANCE = new RecorderManager();
    public volatile AmrRecorder recorder;
    public volatile String orderId;

    public static RecorderManager getInstance() {
        return INSTANCE;
    }

    public AmrRecorder startRecord(PageHost host, String orderId, PcmListener listener) {
        this.orderId = orderId;
        // The first host given creates the recorder; later calls reuse it and ignore their host.
        if (recorder == null) {
            recorder = new AmrRecorder(host);
        }
        // A listener is added on every start, and none are removed here.
        recorder.addPcmListener(listener);
        recorder.start();
        return recorder;
    }

    public void stopRecord() {
        if (recorder != null) {
            // The recorder and order id are kept after stopping, so the next start reuses the
            // recorder and replaces the id.
            recorder.stop();
        }
    }

    public String getOrderId() {
        return orderId;
    }
}
