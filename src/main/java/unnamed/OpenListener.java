package unnamed;

public interface OpenListener {
    void onOpen(String handshake);
}
