package unnamed;

/** Receives device codes (DataCenter code 5). */
public interface DeviceListener {
    void onCode(int code, String value, long timestamp);
}
