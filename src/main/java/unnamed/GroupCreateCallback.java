/*
 * Told whether creating a group failed or gave a conversation result.
 */
package unnamed;

public interface GroupCreateCallback {
    void onError(ErrorResult error);

    void onSuccess(ConversationResult result);
}
