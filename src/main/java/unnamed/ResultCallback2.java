package unnamed;

public interface ResultCallback2 {
    void onError(ErrorResult error);

    void onSuccess(ConversationResult result);
}
