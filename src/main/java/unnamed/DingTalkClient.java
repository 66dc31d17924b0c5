package unnamed;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

/**
 * The DingTalk share API: the client half here, the callback activity's half from AdView.
 */
public interface DingTalkClient extends AdView {
    boolean isApiSupported();

    boolean isAppInstalled();

    boolean sendRequest(BaseReq req, DingTalkSendListener callback);

    void registerApp(Context context, String appId, boolean debug);
}
