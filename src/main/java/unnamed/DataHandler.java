/*
 * Runs on the given Looper and turns each Message into one listener call. msg.what selects the
 * kind of data and the Bundle keys it is read from, and a null listener simply drops that kind.
 * Audio messages are first copied into a bounded history, which is filled even when no listener is
 * set. readAudio joins the history chunks that overlap a time window into one array. The history
 * has its own lock; the listener fields are not synchronized.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.IMUInfo;
import com.sophon.securitydefence.bean.OrderInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * DataCenter's worker: decodes its messages (what codes and Bundle keys as DataCenter writes
 * them) and hands them to the listeners. Audio is also kept, the last MAX_CHUNKS chunks, for
 * readAudio on any thread.
 */
public class DataHandler extends Handler {
    /**
     * Once a 601st chunk is added the oldest is dropped, so at most 600 chunks are kept.
     */
    public static final int MAX_CHUNKS = 600;
    /**
     * Each entry is {short[] samples, Long start, Long end}, oldest first.
     */
    private final Deque<Object[]> audio = new ArrayDeque<>();
    private DataListener dataListener;
    private OrderListener sensorListener;
    private TrackListener trackListener;
    private BatchListener batchListener;
    private PairConsumer eventListener;
    private GpsListener gpsListener;
    private LocationListener locationListener;
    private DeviceListener deviceListener;

    public DataHandler(Looper looper) {
        super(looper);
    }

    public void setDataListener(DataListener listener) { dataListener = listener; }
    public void setSensorListener(OrderListener listener) { sensorListener = listener; }
    public void setTrackListener(TrackListener listener) { trackListener = listener; }
    public void setBatchListener(BatchListener listener) { batchListener = listener; }
    public void setEventListener(PairConsumer listener) { eventListener = listener; }
    public void setGpsListener(GpsListener listener) { gpsListener = listener; }
    public void setLocationListener(LocationListener listener) { locationListener = listener; }
    public void setDeviceListener(DeviceListener listener) { deviceListener = listener; }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            // Both audio codes go into the history; code 1 goes to the data listener, and code 11,
            // with its data id and extra info, goes to the batch listener.
            case 1:
            case 11:
                short[] data = bundle.getShortArray("audio_data");
                int len = bundle.getInt("len");
                long start = bundle.getLong("start_time"), end = bundle.getLong("end_time");
                keepAudio(data, len, start, end);
                if (msg.what == 1 && dataListener != null) {
                    dataListener.onAudio(data, len, start, end, bundle.getInt("audio_id"));
                } else if (msg.what == 11 && batchListener != null) {
                    batchListener.onAudio(data, len, start, end, bundle.getInt("audio_id"), bundle.getString("data_id"), bundle.getString("extra_info"));
                }
                break;
            case 2:
                // A missing key gives a null GpsInfo, which is passed on as is.
                if (gpsListener != null) gpsListener.onGps((GpsInfo) bundle.getSerializable("gps_info"));
                break;
            case 4:
                if (eventListener != null) eventListener.accept(bundle.getString("data_type"), bundle.getString("result"));
                break;
            case 5:
                if (deviceListener != null) deviceListener.onCode(bundle.getInt("code"), bundle.getString("value"), bundle.getLong("timestamp"));
                break;
            case 6:
                if (trackListener != null) trackListener.onText(bundle.getString("id"), bundle.getString("text"), bundle.getLong("timestamp"));
                break;
            case 7:
            case 8:
            case 9:
                // Codes 7, 8 and 9 share the location listener and differ only in the Bundle key
                // read.
                String key = msg.what == 7 ? "imu_acc_info" : msg.what == 8 ? "imu_gyr_info" : "imu_mag_info";
                if (locationListener != null) locationListener.onImu((IMUInfo) bundle.getSerializable(key));
                break;
            case 10:
                if (sensorListener != null) sensorListener.onOrder((OrderInfo) bundle.getSerializable("order_info"), bundle.getLong("timestamp"));
                break;
            // Unknown codes, including 3, are ignored.
            default:
                break;
        }
    }

    /**
     * Copies only the first len samples, capped at the array length, so later changes to the
     * sender's buffer cannot alter the history. For example, len 320 from a 1024-sample buffer
     * stores 320 samples.
     */
    private void keepAudio(short[] data, int len, long start, long end) {
        // A message without audio data adds nothing.
        if (data == null) return;
        short[] copy = new short[Math.min(len, data.length)];
        System.arraycopy(data, 0, copy, 0, copy.length);
        synchronized (audio) {
            audio.addLast(new Object[]{copy, start, end});
            if (audio.size() > MAX_CHUNKS) audio.removeFirst();
        }
    }

    /** The kept audio of the chunks that overlap [startTime, endTime], in order. */
    public short[] readAudio(long startTime, long endTime) {
        // Matches are collected under the lock and copied after it, so writers wait only for the
        // scan.
        List<short[]> parts = new ArrayList<>();
        int total = 0;
        synchronized (audio) {
            for (Object[] chunk : audio) {
                // Overlap is strict on both ends: a chunk [100, 200] matches the window [150, 300]
                // but not [200, 300], because a shared end point alone does not count.
                if ((Long) chunk[1] < endTime && (Long) chunk[2] > startTime) {
                    short[] samples = (short[]) chunk[0];
                    parts.add(samples);
                    total += samples.length;
                }
            }
        }
        // Each matching chunk is copied whole and back to back, so the result can start before
        // startTime and end after endTime. No overlap gives an empty array.
        short[] out = new short[total];
        int at = 0;
        for (short[] samples : parts) {
            System.arraycopy(samples, 0, out, at, samples.length);
            at += samples.length;
        }
        return out;
    }
}
