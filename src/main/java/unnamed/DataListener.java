package unnamed;

/** Receives recorded audio (DataCenter code 1). */
public interface DataListener {
    void onAudio(short[] audioData, int len, long startTime, long endTime, int audioId);
}
