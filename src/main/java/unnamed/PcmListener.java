package unnamed;

/** Gets each 20 ms frame (160 samples) of recorded PCM; data is valid only during the call. */
public interface PcmListener {
    void onPcmData(short[] data, int len);
}
