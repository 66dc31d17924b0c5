package unnamed;

/** Receives recorded audio with its tag and name (DataCenter code 11). */
public interface BatchListener {
    void onAudio(short[] audioData, int len, long startTime, long endTime, int audioId, String dataId, String extraInfo);
}
