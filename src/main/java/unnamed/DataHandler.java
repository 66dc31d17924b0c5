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
    public static final int MAX_CHUNKS = 600;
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

    public void setDataListener(DataListener l) { dataListener = l; }
    public void setSensorListener(OrderListener l) { sensorListener = l; }
    public void setTrackListener(TrackListener l) { trackListener = l; }
    public void setBatchListener(BatchListener l) { batchListener = l; }
    public void setEventListener(PairConsumer l) { eventListener = l; }
    public void setGpsListener(GpsListener l) { gpsListener = l; }
    public void setLocationListener(LocationListener l) { locationListener = l; }
    public void setDeviceListener(DeviceListener l) { deviceListener = l; }

    @Override
    public void handleMessage(Message msg) {
        Bundle d = msg.getData();
        switch (msg.what) {
            case 1:
            case 11:
                short[] data = d.getShortArray("audio_data");
                int len = d.getInt("len");
                long start = d.getLong("start_time"), end = d.getLong("end_time");
                keepAudio(data, len, start, end);
                if (msg.what == 1 && dataListener != null) {
                    dataListener.onAudio(data, len, start, end, d.getInt("audio_id"));
                } else if (msg.what == 11 && batchListener != null) {
                    batchListener.onAudio(data, len, start, end, d.getInt("audio_id"), d.getString("data_id"), d.getString("extra_info"));
                }
                break;
            case 2:
                if (gpsListener != null) gpsListener.onGps((GpsInfo) d.getSerializable("gps_info"));
                break;
            case 4:
                if (eventListener != null) eventListener.accept(d.getString("data_type"), d.getString("result"));
                break;
            case 5:
                if (deviceListener != null) deviceListener.onCode(d.getInt("code"), d.getString("value"), d.getLong("timestamp"));
                break;
            case 6:
                if (trackListener != null) trackListener.onText(d.getString("id"), d.getString("text"), d.getLong("timestamp"));
                break;
            case 7:
            case 8:
            case 9:
                String key = msg.what == 7 ? "imu_acc_info" : msg.what == 8 ? "imu_gyr_info" : "imu_mag_info";
                if (locationListener != null) locationListener.onImu((IMUInfo) d.getSerializable(key));
                break;
            case 10:
                if (sensorListener != null) sensorListener.onOrder((OrderInfo) d.getSerializable("order_info"), d.getLong("timestamp"));
                break;
            default:
                break;
        }
    }

    private void keepAudio(short[] data, int len, long start, long end) {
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
        List<short[]> parts = new ArrayList<>();
        int total = 0;
        synchronized (audio) {
            for (Object[] chunk : audio) {
                if ((Long) chunk[1] < endTime && (Long) chunk[2] > startTime) {
                    short[] c = (short[]) chunk[0];
                    parts.add(c);
                    total += c.length;
                }
            }
        }
        short[] out = new short[total];
        int at = 0;
        for (short[] c : parts) {
            System.arraycopy(c, 0, out, at, c.length);
            at += c.length;
        }
        return out;
    }
}
