// Stands in for the messaging SDK's listener of "create group conversation".
package com.alibaba.android.ark;

public abstract class AIMGroupCreateGroupConvListener {
    public abstract void OnSuccess(AIMConversation conv);

    public abstract void OnFailure(AIMError error);
}
