/*
 * Sends WeChat SDK requests and routes their responses back to listeners, using one shared
 * instance from InstanceHolder. Each request stores its listener in a field: sendCallback for sent
 * messages and miniProgramCallback for mini-program launches. onResponse picks the field by
 * response type. Because each field holds one listener, a newer request replaces the listener of
 * one still waiting.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public final class WeChatMiniProgramHandler extends WeChatBaseHandler {


    public AdRequestListener sendCallback;
    public AdRequestListener miniProgramCallback;


    public WeChatMiniProgramHandler() {
    }

    public static WeChatMiniProgramHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final WeChatMiniProgramHandler INSTANCE = new WeChatMiniProgramHandler();
    }


    public boolean sendRequest(BaseReq request, AdRequestListener sendCallback) {
        return doSendRequest(request, sendCallback);
    }

    @Override
    public void onResponse(BaseResp baseResp) {

        // Send-message results pass the response's transaction as the third argument, and response
        // types other than the two handled here are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            int errCode = baseResp.errCode;
            String errMsg = baseResp.errStr;
            String shareId = baseResp.transaction;
            if (sendCallback != null) {
                //发送响应
                sendCallback.onResult(errCode, errMsg, shareId);
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            int errCode = baseResp.errCode;
            String errMsg = baseResp.errStr;
            String data = "";
            // data stays an empty string when the response is not a WXLaunchMiniProgram.Resp.
            if (baseResp instanceof WXLaunchMiniProgram.Resp) {
                WXLaunchMiniProgram.Resp miniProgram = (WXLaunchMiniProgram.Resp) baseResp;
                data = miniProgram.extMsg;
            }
            if (miniProgramCallback != null) {
                //发送响应
                miniProgramCallback.onResult(errCode, errMsg, data);
            }
        }
    }


    /**
     * The checks run in order, each with its own code: no API object gives -1, no app gives -100,
     * a supported API level below the mini-program launch level gives ERR_UNSUPPORT, and an empty
     * userName gives -1. The listener must be non-null and is stored only after all checks pass.
     */
    public void launchMiniProgram(String userName, String path, int type, AdRequestListener listener) {
        if (wxApi == null) {
            listener.onResult(-1, "init failed", "");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            listener.onResult(-100, "微信未安装", "");
            return;
        }

        if (wxApi.getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
            listener.onResult(BaseResp.ErrCode.ERR_UNSUPPORT, "not support", "");
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            listener.onResult(-1, "userName not null", "");
            return;
        }
        this.miniProgramCallback = listener;

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }

        req.miniprogramType = type;

        // The boolean from sendReq is not returned; the outcome arrives later through onResponse.
        wxApi.sendReq(req);

    }


    /**
     * The listener is stored before the null check, so it stays registered even when -1 is
     * reported and false is returned.
     */
    public final boolean doSendRequest(BaseReq request, AdRequestListener sendCallback) {
        this.sendCallback = sendCallback;
        if (wxApi == null) {
            sendCallback.onResult(-1, "init failed", "");
            return false;
        }
        return wxApi.sendReq(request);

    }
}
