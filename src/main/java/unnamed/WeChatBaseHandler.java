package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Holds the WeChat API and takes WeChat's answers (handed to IWXAPI.handleIntent) to onResponse.
 */
public abstract class WeChatBaseHandler implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        onResponse(baseResp);
    }

    public abstract void onResponse(BaseResp baseResp);
}
