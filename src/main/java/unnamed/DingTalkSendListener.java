/*
 * Passed to DingTalkClient.sendRequest; receives an error code and a message.
 */
package unnamed;

public interface DingTalkSendListener {
    void onResult(int errCode, String errMsg);
}
