/*
 * Adapts the group-conversation creation listener to a GroupCreateCallback: a failure is passed on
 * as an ErrorResult holding the error's code and developer message, and a success is passed on as
 * a ConversationResult wrapping the new conversation.
 */
package unnamed;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMGroupCreateGroupConvListener;

public class GroupCreateListener extends AIMGroupCreateGroupConvListener{
    public GroupCreateCallback callback;
    public GroupCreateListener(final GroupCreateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnFailure(AIMError error) {
        callback.onError(new ErrorResult(error.code,error.developerMessage));
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        callback.onSuccess(new ConversationResult(conversation));
    }
}
