package unnamed;

public interface CloseHandler {
    void onClose(String reason);
}
