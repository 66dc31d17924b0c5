/*
 * Wraps the share API. registerApp creates the API once, sendRequest stores the result listener
 * and sends a request, and initialize passes the receiving activity's intent back into the API. A
 * response is counted in StatsLogger and reported to the stored listener by handleResult, and then
 * the activity callback's onPause is called. When no API exists or intent handling throws,
 * statistics are flushed and the activity is finished. registerApp must run before the other
 * methods that dereference shareApi.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * 钉钉消息发送套件
 */

public class DDShareHandler implements DingTalkClient {

    /**
     * Null until registerApp; isApiSupported, isAppInstalled and sendRequest use it without a null
     * check.
     */
    public IDDShareApi shareApi;
    /**
     * Only the most recent listener from sendRequest is kept, so a result arriving after a newer
     * send goes to the newer listener.
     */
    public DingTalkSendListener callback;

    @Override
    public boolean isApiSupported() {
        return shareApi.isDDSupportAPI();
    }

    @Override
    public boolean isAppInstalled() {
        return shareApi.isDDAppInstalled();
    }

    @Override
    public boolean sendRequest(BaseReq req, DingTalkSendListener callback) {
        this.callback = callback;
        return shareApi.sendReq(req);
    }

    @Override
    public void registerApp(Context context, String appId, boolean debug) {
        // Later calls keep the first API even if they pass another context, appId or debug flag.
        if (shareApi != null) return;
        shareApi = DDShareApiFactory.createDDShareApi(context, appId, debug);
    }

    @Override
    public void initialize(Bundle savedState, Activity activity, ActivityCallback callback) {
        DingTalkShare.logDebug("DDShareActivity. onCreate");
        try{
            if (shareApi != null){
                // Incoming requests go to callback.onResume. Responses are first recorded and
                // reported by handleResult, and only then passed to callback.onPause.
                shareApi.handleIntent(activity.getIntent(), new IDDAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {
                        if (callback != null) {
                            callback.onResume(activity);
                        }
                    }

                    @Override
                    public void onResp(BaseResp baseResp) {
                        handleResult(baseResp);
                        if (callback != null){
                            callback.onPause(activity);
                        }
                    }
                });
            } else {
                // Without a registered API the intent cannot be handled, so the activity is closed
                // at once.
                finishActivity(activity);
            }
        } catch (Exception e){
            DingTalkShare.logDebug("DDShareActivity. onCreate. error: %s", e.toString(), e);
            finishActivity(activity);
        }
    }

    /**
     * 统计分享结果（用户取消不统计）并回调监听者
     */
    public final void handleResult(BaseResp response){
        int errCode = response.mErrCode;
        String errMsg = response.mErrStr;
        DingTalkShare.logDebug("DDShareActivity. onResp. errCode: %s", errCode);
        // Code -2 is left out of the statistics, 0 is logged with status 0, and any other code is
        // logged with -1 (e.g. -3 logs -1). The listener still receives every code, including -2.
        if (errCode != -2){
            if (errCode == 0){
                StatsLogger.getInstance().logEvent(11, 0, errMsg);
            } else {
                StatsLogger.getInstance().logEvent(11, -1, errMsg);
            }
        }
        if (callback != null){
            callback.onResult(errCode, errMsg);
        }
    }

    @Override
    public void onResume(Activity activity) {
        DingTalkShare.logDebug("DDShareActivity. onReq");
    }

    @Override
    public void finish(Activity activity) {
        DingTalkShare.logDebug("DDShareActivity. finish()");
        hideKeyboard(activity);
    }

    @Override
    public void onPause(Activity activity) {
        finishActivity(activity);
    }

    public final void hideKeyboard(Activity activity){
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs a window token from the focused view, so a missing input
        // service or focus ends the method quietly.
        if (manager == null) return;

        View focusView = activity.getCurrentFocus();
        if (focusView == null) return;

        manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    public final void finishActivity(Activity activity){
        // Each path here that closes the activity flushes the statistics first.
        StatsLogger.getInstance().flush();
        activity.finish();
    }
}
