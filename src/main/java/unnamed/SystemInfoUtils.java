/*
 * Two separate helpers: one reads system memory figures from ActivityManager, and the other wraps
 * raw audio bytes into an AudioSequenceSample stamped with the current time.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.security.wukong.model.AudioSample;
import com.alibaba.security.wukong.model.AudioSequenceSample;

import java.util.Map;

public class SystemInfoUtils {
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // When the service is missing, this freshly created MemoryInfo is returned unfilled
            // with default fields; only a thrown error yields null.
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
            }

            return memoryInfo;
        } catch (Throwable tr) {
            return null;
        }
    }

    public static AudioSequenceSample createAudioSequenceSample(String id, String audioSequenceId,
                                                                byte[] audioSampleData, Map<String, Object> extras) {
        // The sample length is read from the array, so null audio data throws NullPointerException
        // to the caller.
        AudioSample audioSample = new AudioSample(id, System.currentTimeMillis(),
                audioSampleData, audioSampleData.length);
        AudioSequenceSample audioSequenceSample = new AudioSequenceSample(audioSequenceId, audioSample);

        // A null extras map leaves the sample's own extras value untouched.
        if (extras != null) {
            audioSequenceSample.extras = extras;
        }

        return audioSequenceSample;
    }
}
