/*
 * Holds one AIMConversation in a final field, set once by the constructor.
 */
package unnamed;

import com.alibaba.android.ark.AIMConversation;

public class ConversationResult {
    public final AIMConversation conversation;

    public ConversationResult(AIMConversation conversation) {
        this.conversation = conversation;
    }
}
