/*
 * Funnels sensor, audio, location, order and text events from any thread onto one background
 * HandlerThread, where a DataHandler processes them. start builds a new thread and handler and
 * copies the listener fields into it. Each send method packs its arguments into a Bundle under
 * fixed keys and posts a message with its own distinct code. stop clears pending work and tears
 * the thread down. A read-write lock lets many senders post concurrently while start and stop
 * replace the handler exclusively.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.IMUInfo;
import com.sophon.securitydefence.bean.OrderInfo;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataCenter {
    /**
     * Null before start and after stop; every send checks it under the read lock and silently
     * drops the event when it is null.
     */
    public DataHandler handler;
    public DataListener dataListener;
    public OrderListener sensorListener;
    public LocationListener locationListener;
    public TrackListener trackListener;
    public PairConsumer eventListener;
    public DeviceListener deviceListener;
    public BatchListener batchListener;
    public GpsListener gpsListener;

    /**
     * Plain configuration fields with no locking; DataCenter stores them but does not read them
     * itself.
     */
    public int interval;
    public String sessionId;
    public ArrayList<String> dataTypes;
    public int imuRate;

    public HandlerThread workerThread;
    public int state;
    /**
     * The write lock is held only while handler and workerThread are swapped, and the read lock
     * while they are used, so a send can never post to a handler that stop is discarding.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public final void lockRead() {
        lock.readLock().lock();
    }

    public final void unlockRead() {
        lock.readLock().unlock();
    }

    public final void lockWrite() {
        lock.writeLock().lock();
    }

    public final void unlockWrite() {
        lock.writeLock().unlock();
    }

    public void setBatchListener(BatchListener batchListener) {
        this.batchListener = batchListener;
    }

    public void setGpsListener(GpsListener gpsListener) {
        this.gpsListener = gpsListener;
    }

    public void setEventListener(PairConsumer eventListener) {
        this.eventListener = eventListener;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public void setImuRate(int imuRate) {
        this.imuRate = imuRate;
    }

    public int getImuRate() {
        return imuRate;
    }

    public void setDataTypes(ArrayList<String> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public ArrayList<String> getDataTypes() {
        return dataTypes;
    }

    public void setSensorListener(OrderListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void stop() {
        lockWrite();
        try {
            if (handler != null) {
                // A null token removes every pending message and callback, so queued events are
                // discarded rather than delivered after stop.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (workerThread != null) {
                // quit drops any messages still queued, and the looper ends so the thread can
                // finish.
                workerThread.quit();
                workerThread = null;
            }
        } finally {
            unlockWrite();
        }
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void start() {
        lockWrite();
        try {
            // A previous worker is quit first so that calling start twice does not leave an
            // orphaned thread running.
            if (workerThread != null) {
                workerThread.quit();
            }
            workerThread = new HandlerThread("DataCenter");
            workerThread.start();

            if (handler != null) {
                handler = null;
            }
            // The handler must be created after workerThread.start, since getLooper waits for the
            // thread's looper to exist.
            handler = new DataHandler(workerThread.getLooper());
            // Listeners are copied at this moment only; setters called after start change the
            // fields but not the running handler, so set listeners before start.
            handler.setDataListener(dataListener);
            handler.setSensorListener(sensorListener);
            handler.setTrackListener(trackListener);
            handler.setBatchListener(batchListener);
            handler.setEventListener(eventListener);
            handler.setGpsListener(gpsListener);
            handler.setLocationListener(locationListener);
            handler.setDeviceListener(deviceListener);
        } finally {
            unlockWrite();
        }
    }

    public void sendCode(int code, String value, long timestamp) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            // Each send method uses its own what code (here 5), which is how one handler tells the
            // event kinds apart.
            msg.what = 5;
            Bundle data = new Bundle();
            data.putInt("code", code);
            data.putString("value", value);
            data.putLong("timestamp", timestamp);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendText(String id, String text, long timestamp) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 6;
            Bundle data = new Bundle();
            data.putString("id", id);
            data.putString("text", text);
            data.putLong("timestamp", timestamp);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendAcc(float[] accInfo, long timestamp) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 7;
            Bundle data = new Bundle();
            // IMUInfo carries three sensor arrays; accelerometer, gyroscope and magnetometer sends
            // each fill only their own slot, leave the others null and use a different Bundle key.
            IMUInfo imuInfo = new IMUInfo(accInfo, null, null, timestamp);
            data.putSerializable("imu_acc_info", imuInfo);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendGyro(float[] gyroInfo, long timestamp) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 8;
            Bundle data = new Bundle();
            IMUInfo imuInfo = new IMUInfo(null, gyroInfo, null, timestamp);
            data.putSerializable("imu_gyr_info", imuInfo);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendMagnetic(float[] magInfo, long timestamp) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 9;
            Bundle data = new Bundle();
            IMUInfo imuInfo = new IMUInfo(null, null, magInfo, timestamp);
            data.putSerializable("imu_mag_info", imuInfo);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendOrder(OrderInfo orderInfo, long timestamp) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 10;
            Bundle data = new Bundle();
            data.putSerializable("order_info", orderInfo);
            data.putLong("timestamp", timestamp);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendGps(GpsInfo gpsInfo) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putSerializable("gps_info", gpsInfo);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendAudio(short[] audioData, int len, long startTime, long endTime, int audioId) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 1;
            Bundle data = new Bundle();
            // The array reference goes into the Bundle; len, not the array length, tells the
            // receiver how many samples count.
            data.putShortArray("audio_data", audioData);
            data.putInt("len", len);
            data.putLong("start_time", startTime);
            data.putLong("end_time", endTime);
            data.putInt("audio_id", audioId);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendAudioWithInfo(short[] audioData, int len, long startTime, long endTime, int audioId, String audioTag, String audioName) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            // Same fields as sendAudio plus a tag and a name, sent under code 11 so the receiver
            // can tell the two apart.
            msg.what = 11;
            Bundle data = new Bundle();
            data.putShortArray("audio_data", audioData);
            data.putInt("len", len);
            data.putLong("start_time", startTime);
            data.putLong("end_time", endTime);
            data.putInt("audio_id", audioId);
            data.putString("data_id", audioTag);
            data.putString("extra_info", audioName);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public void sendResult(String dataId, String result) {
        lockRead();
        try {
            if (handler == null) return;
            Message msg = handler.obtainMessage();
            msg.what = 4;
            Bundle data = new Bundle();
            // dataId is stored under the key "data_type", not "data_id"; receivers read it by that
            // key.
            data.putString("data_type", dataId);
            data.putString("result", result);
            msg.setData(data);
            handler.sendMessage(msg);
        } finally {
            unlockRead();
        }
    }

    public short[] readAudio(long startTime, long endTime) {
        lockRead();
        try {
            if (handler == null) return null;
            // Unlike the send methods, this runs synchronously on the caller's thread; the read
            // lock keeps stop from nulling the handler mid-call, and null is returned when not
            // started.
            return handler.readAudio(startTime, endTime);
        } finally {
            unlockRead();
        }
    }
}
