package unnamed;

/** Receives texts (DataCenter code 6). */
public interface TrackListener {
    void onText(String id, String text, long timestamp);
}
