// Stands in for the messaging SDK's conversation handle.
package com.alibaba.android.ark;

public class AIMConversation {
}
