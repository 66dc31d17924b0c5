/*
 * Captures 8 kHz mono 16-bit PCM from the microphone on a worker thread and hands each full
 * 160-sample frame to registered listeners. When reads fail, come back short, stall or go silent,
 * it restarts or stops the recorder. start opens the AudioRecord and launches the read loop in
 * run. When the cloud switch and API 29+ allow, it also starts a second thread that drains copied
 * frames from encodeQueue into a 120-second buffer for silence checks. stop clears mIsRecording
 * first, which ends both loops and makes pending main-thread retries do nothing. Start failures
 * are saved per order id and reported on the next successful start.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * 通过AudioRecord采集pcm
 */
public class AmrRecorder implements Runnable{

    /**
     * At 8000 Hz a 160-sample frame covers 20 ms, and 960000 samples cover 120 s.
     */
    private final int frequency = 8000;
    private final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Volatile because the worker thread, the main-thread retry Handler and stop all replace or
     * null this reference.
     */
    public volatile AudioRecord audioRecord;
    /**
     * Guarded by its own monitor in both addPcmListener and the dispatch in run, so a listener
     * added during dispatch waits until the current frame has been delivered.
     */
    public final List<PcmListener> pcmListeners = new ArrayList<>();
    //采集线程
    public Thread workThread;

    /**
     * Counts consecutive reads that returned fewer than 160 samples without an error code; a full
     * read clears it, and 5000 in a row trigger a restart.
     */
    public int shortCount = 0;
    /**
     * Number of 5000-short-read rounds since start; see the round handling in run.
     */
    public int tryCount = 0;
    public KeyValueStore prefs = null;
    /**
     * Reset in start and restartRecord; it sets the growing delay in onRecordingStopped.
     */
    public int stopRetryCount = 0; // startRecording 后仍处于停止状态时的重试次数

    // 连续 read 返回错误码的次数
    public int mErrorCount;
    /**
     * These three fields hold the last values seen by the recording callback and are only read
     * when building the silence report.
     */
    public int mAudioSource;
    public boolean mClientSilenced;
    public int mAudioDeviceType = AudioDeviceInfo.TYPE_BUILTIN_MIC; // 录音设备类型
    public AudioManager.AudioRecordingCallback mRecordingCallback;
    /**
     * Retries after a RECORDSTATE_STOPPED result are posted here, so startAudio can then run on
     * the main thread while run keeps looping on the worker thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by start and stop and read by both loops and startAudio; volatile so loops on other
     * threads see the false set by stop.
     */
    public volatile boolean mIsRecording;
    public final AudioManager mAudioManager;

    public AmrRecorder(PageHost pageHost) {
        // The system audio service supplies the mode, mute and Bluetooth SCO flags reported with
        // silence events and config changes.
        mAudioManager = (AudioManager) pageHost.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // 8000 samples per second times 120 gives 960000, the same size as SILENCE_BUFFER_MAX, so
        // the copies in silenceTask stay inside the array.
        silenceBuffer = new short[frequency * 120]; //120s
        // The callback is built only on API 29+; on older releases it stays null, and
        // registerCallback and unregisterCallback skip it by the same version check.
        mRecordingCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new AudioManager.AudioRecordingCallback() {
            @Override
            public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                try {
                    StringBuilder configMsg = new StringBuilder();

                    for (AudioRecordingConfiguration config : configs) {
                        // Each configuration overwrites the shared fields, so after the loop they
                        // hold the values of the last entry in the list.
                        mClientSilenced = config.isClientSilenced();
                        mAudioSource = config.getAudioSource();
                        configMsg.append("ClientSilent：").append(mClientSilenced)
                                .append(",ClientAudioSource:").append(config.getClientAudioSource())
                                .append(",AudioSource:").append(mAudioSource)
                                .append(",ClientAudioSessionId:").append(config.getClientAudioSessionId());
                        AudioDeviceInfo deviceInfo = config.getAudioDevice();
                        if (deviceInfo != null) {
                            mAudioDeviceType = deviceInfo.getType();
                            configMsg.append(",AudioDeviceInfo:").append(deviceInfo.getProductName());
                            configMsg.append(",AudioDeviceInfo Type:").append(deviceInfo.getType());
                        }
                    }
                    if (audioRecord != null) {
                        configMsg.append(",AudioSessionId:").append(audioRecord.getAudioSessionId());
                    }
                    if (mAudioManager != null) {
                        configMsg.append(",Mode:").append(mAudioManager.getMode());
                    }
                    Map<String, String> kv = new ArrayMap<>();
                    kv.put("action", "AmrRecorder onRecordingConfigChange");
                    kv.put("msg", configMsg.toString());
                    // Failures while reading the configuration are logged, not thrown, because
                    // this runs on the executor passed to registerAudioRecordingCallback.
                    ServiceLocator.getService(AnalyticsTracker.class).track("audio_silence", kv);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } : null;
    }

    /**
     * 开始录制。
    */
    public void start() {
        Map<String, String> kv = new ArrayMap<>();
        kv.put("action", "AmrRecorder.start()");
        kv.put("mIsRecording", "" + mIsRecording);
        // A second start while already recording is tracked and ignored, so no second worker
        // thread or AudioRecord is created.
        if (mIsRecording) {
            kv.put("msg", "mIsRecording == true，return");
            ServiceLocator.getService(AnalyticsTracker.class).track("audio_record",kv);
            return;
        }
        ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", kv);
        // Counters are cleared before mIsRecording goes true so the new read loop starts from a
        // clean state.
        shortCount = 0;
        mErrorCount = 0;
        tryCount = 0;
        stopRetryCount = 0;
        // Must be set before startAudio, whose guard returns early while this is false.
        mIsRecording = true;
        startAudio();
        workThread = new Thread(this);
        workThread.start();

        // 读取静音检测开关与 read 超时阈值
        mSilenceCheckEnabled = isSilenceCheckEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // Both the switch and the threshold are reloaded from cloud config on every start, so a
        // changed config takes effect at the next start.
        readTimeCheck = getReadTimeCheck();
        if (mSilenceCheckEnabled) {
            silenceThread = new Thread(silenceTask);
            silenceThread.start();
        }
    }

    private void startAudio() {
        // A retry or restart that comes after stop() must not reopen the microphone.
        if (!mIsRecording) {
            return;
        }
        initAudioRecord();
    }

    /**
     * Capacity used by silenceTask; each check therefore covers 6000 frames of 160 samples, which
     * is 120 s of audio.
     */
    private static final int SILENCE_BUFFER_MAX = 960000;
    public Thread silenceThread;
    public final short[] silenceBuffer;
    /**
     * Write position in silenceBuffer; only silenceTask reads or changes it.
     */
    public int pcmOffset = 0;
    public long lastReInitTime = 0;
    public long lastReadErrorTime = 0;
    /**
     * Allocated in each initAudioRecord as minBufferSize/2 shorts, because the minimum size is in
     * bytes and each sample takes 2 bytes; run reads only the first 160.
     */
    public short[] readBuffer;
    /**
     * Set just before each read, so checkReadStall measures the time spent inside read.
     */
    public long lastReadTime = 0;
    public long readTimeCheck = 1000; // read 超时阈值（毫秒）
    public long slowReadCount = 0;

    public long lastStateErrorTime = 0;
    // 连续慢读达到该次数后重启录音
    private static final int SLOW_READ_RESTART_THRESHOLD = 2;
    // 静音检测开关：云控 isOpenSilentCheck 打开且系统为 API 29+
    public boolean mSilenceCheckEnabled;

    /**
     * Consumer side of encodeQueue. Frames are appended until the next one would not fit; then the
     * whole buffer is checked and filling restarts at index 0 with that frame.
     */
    public final Runnable silenceTask = new Runnable() {
        @Override
        public void run() {
            while (mIsRecording) {
                try {
                    // take blocks until run queues a frame; the interrupt sent by stop wakes it
                    // with an InterruptedException.
                    short[] shortBuffer = encodeQueue.take();
                    int bufferRemain = SILENCE_BUFFER_MAX - pcmOffset;
                    // Example: 160-sample frames fill the buffer exactly after 6000 frames; at the
                    // 6001st, bufferRemain is 0, so the full buffer is checked and pcmOffset
                    // becomes 160.
                    if (bufferRemain >= shortBuffer.length) {
                        //copy
                        System.arraycopy(shortBuffer, 0, silenceBuffer, pcmOffset, shortBuffer.length);
                        pcmOffset += shortBuffer.length;
                    } else {
                        checkSilence(silenceBuffer);
                        //copy
                        System.arraycopy(shortBuffer, 0, silenceBuffer, 0, shortBuffer.length);
                        //reset
                        pcmOffset = shortBuffer.length;
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                    // Restoring the interrupt flag does not end the loop; it exits only once
                    // mIsRecording is false, which stop sets before interrupting.
                    Thread.currentThread().interrupt();
                }
            }
        }

        /**
         * 通过计算silenceBuffer的值，判断是否在录音
         * @param silenceBuffer 待检测的pcm数据
         */
        public final void checkSilence(short[] silenceBuffer) {
            double level = computeLevel(silenceBuffer);
            // computeLevel returns exactly 0 only when the mean absolute sample is 0, meaning
            // every sample in the 120 s buffer is zero; any nonzero sample gives a positive level.
            if (level == 0.0) {
                Map<String, String> kv = new ArrayMap();
                kv.put("action", "AmrRecorder SilentTime");
                kv.put("ClientSilent", mClientSilenced + "");
                kv.put("AudioDeviceInfoType", mAudioDeviceType + "");
                kv.put("AppEnterBackground", AppState.isInBackground() + "");
                kv.put("AudioSource", mAudioSource + "");
                // Stays 0 if the audio service is missing or throws, which then still allows the
                // restart below.
                int mode = 0;
                if (mAudioManager != null) {
                    try {
                        mode = mAudioManager.getMode();
                        kv.put("MicrophoneMute", mAudioManager.isMicrophoneMute() + "");
                        kv.put("Mode", mode + "");
                        kv.put("BluetoothScoOn", mAudioManager.isBluetoothScoOn() + "");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                ServiceLocator.getService(AnalyticsTracker.class).track("audio_silence", kv);
                // The restart runs on the silence thread itself, while run keeps reading on the
                // worker thread.
                if (!AppState.isInBackground()
                        && mode != AudioManager.MODE_IN_COMMUNICATION
                        && mode != AudioManager.MODE_IN_CALL) {
                    // 后台或通话模式下不重启
                    //重启录制
                    restartRecord("SilentReStart");
                }
            }
        }

        //计算音量的分贝值
        public final double computeLevel(short[] buffer) {
            double allVolume = 0;
            final int bufferSize = buffer.length;
            // 每个元素是一个 16 位采样值
            for (int i = 0; i < bufferSize; i++) {
                allVolume += Math.abs(buffer[i]);
            }
            // Example: a buffer whose mean absolute value is 9 gives 10 * log10(10) = 10; an
            // all-zero buffer gives 10 * log10(1) = 0.
            double average = allVolume / bufferSize;
            return 10 * Math.log10(average + 1);
        }
    };

    // 供静音检测线程消费的pcm数据
    public final LinkedBlockingQueue<short[]> encodeQueue = new LinkedBlockingQueue<>();

    /**
     * 终止录制。
     */
    public void stop() {
        if (!mIsRecording) {
            return;
        }
        shortCount = 0;
        // Cleared first so both loops exit and any retry posted to mainHandler returns from
        // startAudio without reopening the microphone.
        mIsRecording = false;
        // Unregistered while audioRecord is still non-null, because unregisterCallback calls
        // through it.
        unregisterCallback();
        if (workThread != null) {
            // Interrupting the silence thread wakes it from encodeQueue.take; the worker thread
            // exits when it sees mIsRecording false.
            workThread.interrupt();
            workThread = null;
        }
        if (silenceThread != null) {
            silenceThread.interrupt();
            silenceThread = null;
        }
        // The recorder is null when it failed to start.
        if (audioRecord != null) {
            try {
                // An IllegalStateException from stop is logged so that release still runs.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Logger.logException(e);
            }
            audioRecord.release();
            audioRecord = null;
        }
        Map<String, String> stopKv = new ArrayMap<>();
        stopKv.put("action", "AmrRecorder stop");
        ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", stopKv);
    }


    /**
     * 添加PCM数据的消费者
     */
    public void addPcmListener(PcmListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (pcmListeners) {
            // Duplicate registrations are ignored, so each listener receives each frame once.
            if (!pcmListeners.contains(listener)) {
                pcmListeners.add(listener);
            }
        }
    }

    @Override
    public void run() {
        Map<String, String> kv = new ArrayMap<>();
        kv.put("action", "AmrRecorder Thread run()");
        kv.put("pcmConsumerSize", pcmListeners.size() + "");
        ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", kv);
        while (mIsRecording) {
            try {
                // While the recorder is missing or not recording, for example between a STOPPED
                // result and its delayed retry, the loop spins without reading and reports this at
                // most once per minute.
                if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    if(System.currentTimeMillis() - lastStateErrorTime > 60 * 1000) {
                        lastStateErrorTime = System.currentTimeMillis();
                        Map<String, String> stateErrorKv = new ArrayMap<>();
                        stateErrorKv.put("action", "AudioRecord.StateError");
                        stateErrorKv.put("state", (audioRecord != null ? audioRecord.getRecordingState() + "" : "error null"));
                        ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", stateErrorKv);
                    }
                    continue; //如果状态错误则不继续
                }
                lastReadTime = System.currentTimeMillis();
                // 音频源ok
                int read = audioRecord.read(readBuffer, 0, 160);
                if (read == AudioRecord.ERROR_INVALID_OPERATION || read == AudioRecord.ERROR_BAD_VALUE) {
                    // 1200 consecutive error returns trigger a restart; the reInit report is
                    // limited to once per 15 s, but the restart is not.
                    if(++mErrorCount >= 1200){
                        if(System.currentTimeMillis() - lastReInitTime > 15 * 1000){
                            lastReInitTime = System.currentTimeMillis();
                            reportReInit(read, "error code");
                        }
                        restartRecord("ERROR CODE:" + read);
                        mErrorCount = 0;
                    }
                    continue;
                }
                // Any non-error result, even a short one, breaks the run of error codes.
                mErrorCount = 0;
                // 只有读满 160 时才分发数据
                if (read == 160) {
                    shortCount = 0;
                    // Runs before dispatch so that time spent in listeners is not counted as read
                    // time.
                    checkReadStall();
                    synchronized (pcmListeners) {
                        for (PcmListener listener : pcmListeners) {
                            // Listeners get the shared readBuffer, which the next read overwrites,
                            // so they must use the data before returning.
                            listener.onPcmData(readBuffer, read);
                        }
                    }
                    if (mSilenceCheckEnabled) {
                        try {
                            // A copy of this frame: readBuffer is overwritten by the next read.
                            encodeQueue.put(java.util.Arrays.copyOf(readBuffer, read));
                        } catch (InterruptedException e) {
                            Logger.logException(e);
                            Thread.currentThread().interrupt();
                        }
                    }
                } else {
                    // 连续 5000 次未读满 160 时重启录音，累计 40 轮后停止全部录音
                    shortCount++;
                    // Each round is 5000 consecutive short reads; tryCount is reset only in
                    // start, so rounds accumulate: the 20th is reported and the 40th stops all
                    // recording and leaves the loop.
                    if (shortCount >= 5000) {
                        if (System.currentTimeMillis() - lastReadErrorTime > 15 * 1000) {
                            lastReadErrorTime = System.currentTimeMillis();
                            reportReInit(read, "read != 160");
                        }
                        tryCount++;
                        if (tryCount % 20 == 0) {
                            reportReInit(read, "try 20, stop + start");
                        }
                        if (tryCount % 40 == 0) {
                            reportReInit(read, "try 40, stop ALL");
                            // The break ends this thread's loop directly instead of waiting for
                            // mIsRecording to change.
                            RecorderManager.getInstance().stopRecord();
                            break;
                        } else {
                            restartRecord("read = " + read);
                            shortCount = 0;
                        }
                    }
                }
            } catch (Exception e) {
                Map<String, String> exKV = new ArrayMap<>();
                exKV.put("action", "AmrRecorder.run()_Exception");
                exKV.put("exception", e.getMessage());
                ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", exKV);
            }
        }
    }

    /** read 耗时超过 readTimeCheck 时，累计并判定是否重启录音 */
    public final void checkReadStall() {
        // Example: with readTimeCheck at 1000, two consecutive full reads of 1200 ms each trigger
        // a restart, while 1200 ms followed by 300 ms resets the count to 0.
        long readDuration = System.currentTimeMillis() - lastReadTime;
        // In the background, slow reads are not counted and the streak is cleared.
        if (AppState.isInBackground()) {
            slowReadCount = 0;
            return;
        }
        if (readDuration > readTimeCheck) {
            slowReadCount++;
            if (slowReadCount >= SLOW_READ_RESTART_THRESHOLD) {
                slowReadCount = 0;
                restartRecord("read data more than " + readDuration);
            }
        } else {
            // 正常快读时清零，让累计只反映「连续」慢读，避免单次偶发毛刺累加
            slowReadCount = 0;
        }
    }

    public final void initAudioRecord() {
        // Size in bytes for 8 kHz mono 16-bit; zero or a negative error code leads to the else
        // branch.
        final int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration,
                audioEncoding);
        if (bufferSize > 0) {
            readBuffer = new short[bufferSize / 2];
            try {
                //创建 AudioRecord
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                            channelConfiguration, audioEncoding, bufferSize);
                }
                // Registered before startRecording so the callback reports the configuration of
                // this session.
                registerCallback();
                audioRecord.startRecording();
                // 检测是否是录音状态
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    unregisterCallback();
                    onRecordingStopped();
                    saveInterruptReason("RECORDSTATE_STOPPED");
                } else {
                    // Only a successful start reports and clears an interruption saved earlier.
                    reportPreviousInterruption();
                }
            } catch (IllegalArgumentException | IllegalStateException exception) {
                reportInitError((exception.getMessage() != null ? exception.getMessage() : "null"));
                // Construction or start failures stop recording through the manager and save the
                // reason for the current order.
                RecorderManager.getInstance().stopRecord();
                saveInterruptReason("EXCEPTION");
            }
        } else {
            reportInitError("minBufferSize:" + bufferSize);
            RecorderManager.getInstance().stopRecord();
            saveInterruptReason("NO_BUFFER_SIZE");
        }
    }

    /**
     * 当 startRecording 之后返回 RECORDSTATE_STOPPED，不直接停止录音，而是延迟重试，第 8 次时停止录音
     */
    public final void onRecordingStopped() {
        reportInitError("RecordingState AudioRecord.RECORDSTATE_STOPPED :" + mIsRecording);
        if (mIsRecording) {
            stopRetryCount = stopRetryCount + 1;
            // Delays grow linearly, 2 s, 4 s up to 14 s for attempts 1 to 7; the 8th consecutive
            // STOPPED result stops recording instead.
            long delay = stopRetryCount * 2000L;
            if (stopRetryCount < 8) {
                // Posted retries go through startAudio, so they do nothing once stop has run.
                mainHandler.postDelayed(() -> startAudio(), delay);
            } else {
                reportInitError("RecordingState STOP");
                RecorderManager.getInstance().stopRecord();
            }
        }
    }

    /**
     * Tears down the current recorder and opens a new one; it is called from the worker thread on
     * error codes, short reads and stalls, and from the silence thread.
     */
    public final void restartRecord(String reason) {
        try {
            Map<String, String> restartRecord = new ArrayMap<>();
            restartRecord.put("action", "AmrRecorder reStartRecord");
            restartRecord.put("reason", reason);
            ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", restartRecord);
            unregisterCallback();
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        } catch (Exception e) {
            Logger.logException(e);
        }
        // A restart begins a fresh series of STOPPED retries.
        stopRetryCount = 0;
        startAudio();
    }


    public final KeyValueStore getPrefs() {
        // Looked up on first use and then cached.
        if (prefs == null) {
            prefs = ServiceLocator.getService(StorageService.class).get(StorageType.SharedPreferences.toString());
        }
        return prefs;
    }

    /**
     * Tracks registration so the callback is registered once per recorder and never unregistered
     * twice.
     */
    public volatile boolean callbackRegistered;

    public final void unregisterCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && callbackRegistered) {
            // Goes through the current audioRecord, so it must run before that reference is
            // released or replaced.
            audioRecord.unregisterAudioRecordingCallback(mRecordingCallback);
            callbackRegistered = false;
        }
    }

    public final void registerCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !callbackRegistered) {
            try {
                // Callbacks are delivered on AsyncTask.THREAD_POOL_EXECUTOR, not the main thread;
                // on failure the flag stays false so the next init tries again.
                audioRecord.registerAudioRecordingCallback(AsyncTask.THREAD_POOL_EXECUTOR, mRecordingCallback);
                callbackRegistered = true;
            } catch (Exception exception) {
                Logger.logException(exception);
            }
        }
    }

    public int getReadTimeCheck() {
        int readTimeout = 1000;
        try {
            // The "ajx_cloud_nativeDepend" config holds a "nativeAudio" field that is itself a
            // JSON string. A missing readTimeCheck or any parse failure yields 1000 ms.
            JSONObject cloudConfig = new JSONObject(ServiceLocator.getService(CloudConfig.class).getConfig("ajx_cloud_nativeDepend", ""));
            String nativeAudio = cloudConfig.optString("nativeAudio");
            JSONObject data = new JSONObject(nativeAudio);
            readTimeout = data.optInt("readTimeCheck", 1000);
        } catch (Exception e) {
        }
        return readTimeout;
    }

    public boolean isSilenceCheckEnabled() {
        boolean isOpen = false;
        try {
            JSONObject cloudConfig = new JSONObject(ServiceLocator.getService(CloudConfig.class).getConfig("ajx_cloud_nativeDepend", ""));
            String nativeAudio = cloudConfig.optString("nativeAudio");
            JSONObject data = new JSONObject(nativeAudio);
            // Only the value 1 turns the check on; a missing key or any parse failure leaves it
            // off.
            isOpen = data.optInt("isOpenSilentCheck") == 1;
        } catch (Exception e) {
        }
        return isOpen;
    }

    /**
     * 上报 AudioRecord 重新初始化信息
     */
    public final void reportReInit(int read, String msg){
        Map<String, String> initMap = new ArrayMap<>();
        initMap.put("action", "AudioRecord.reInit");
        initMap.put("msg", msg);
        initMap.put("tryCount", tryCount + "");
        initMap.put("read", read + "");
        initMap.put("AppEnterBackground", AppState.isInBackground() + "");
        ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", initMap);
    }

    public final void reportInitError(String detailMessage) {
        Map<String, String> errorKV = new ArrayMap<>();
        errorKV.put("action", "AudioRecord.Init");
        errorKV.put("msg", "初始化异常导致停止录音");
        errorKV.put("detailMessage", detailMessage);
        errorKV.put("hasPermission", ServiceLocator.getService(AppConfig.class).hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO}) + "");
        errorKV.put("AppEnterBackground", AppState.isInBackground() + "");
        ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", errorKV);
    }

    public final void saveInterruptReason(String reason) {
        // Saved as "orderId&time&reason" under NoRecodingInfo; a stored entry with the same order
        // id returns early, so only the first reason per order is kept.
        String orderId = RecorderManager.getInstance().getOrderId();
        String savedInfo = getPrefs().getString("NoRecodingInfo", "");
        if (!TextUtils.isEmpty(savedInfo)) {
            String[] array = savedInfo.split("&");
            if (array[0].equals(orderId)) {
                return;
            }
        }
        // 保存录音中断信息
        if (!TextUtils.isEmpty(orderId)) {
            long startTime = System.currentTimeMillis();
            getPrefs().putString("NoRecodingInfo", orderId + "&" + startTime + "&" + reason);
        }
    }

    public final void reportPreviousInterruption() {
        String savedInfo = getPrefs().getString("NoRecodingInfo", "");
        if (!TextUtils.isEmpty(savedInfo)) {
            String[] array = savedInfo.split("&");
            // Entries that do not split into exactly three fields are removed without a report.
            if (array.length == 3) {
                Map<String, String> interruptMap = new ArrayMap<>();
                interruptMap.put("action", "NoRecodingInfo");
                interruptMap.put("orderId", array[0]);
                interruptMap.put("startTime", array[1]);
                interruptMap.put("reason", array[2]);
                // endTime is the moment recording finally started, so endTime minus startTime
                // spans the interruption.
                interruptMap.put("endTime", System.currentTimeMillis() + "");
                ServiceLocator.getService(AnalyticsTracker.class).track("audio_record", interruptMap);
            }
            // 无论格式是否正确都清除
            getPrefs().remove("NoRecodingInfo");
        }
    }
}
