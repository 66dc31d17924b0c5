// Stands in for the DingTalk share SDK's factory: it looks for the DingTalk app through the package manager,
// hands a web-page message to it as an Intent, and reads DingTalk's answer from the callback Intent's extras.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    public static final String ACTION_SHARE = "com.alibaba.android.rimet.action.SHARE";
    /** Lowest DingTalk version code that takes shares. */
    public static final long MIN_SHARE_VERSION = 20151201;
    public static final String EXTRA_APP_ID = "dd_app_id";
    public static final String EXTRA_TITLE = "dd_title";
    public static final String EXTRA_CONTENT = "dd_content";
    public static final String EXTRA_URL = "dd_url";
    public static final String EXTRA_THUMB_URL = "dd_thumb_url";
    public static final String EXTRA_THUMB_DATA = "dd_thumb_data";
    public static final String EXTRA_ERR_CODE = "dd_err_code";
    public static final String EXTRA_ERR_STR = "dd_err_str";
    public static final int MAX_URL_LENGTH = 10240;

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean debug) {
        final Context app = context.getApplicationContext();
        return new IDDShareApi() {
            PackageInfo ddPackage() {
                try {
                    return app.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public boolean isDDAppInstalled() {
                return ddPackage() != null;
            }

            @Override
            public boolean isDDSupportAPI() {
                PackageInfo info = ddPackage();
                return info != null && info.getLongVersionCode() >= MIN_SHARE_VERSION;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isDDAppInstalled() || !(req instanceof SendMessageToDD.Req)) return false;
                DDMediaMessage message = ((SendMessageToDD.Req) req).mMediaMessage;
                if (message == null || !(message.mMediaObject instanceof DDWebpageMessage)) return false;
                String url = ((DDWebpageMessage) message.mMediaObject).mUrl;
                if (url == null || url.length() > MAX_URL_LENGTH) return false;
                Intent intent = new Intent(ACTION_SHARE).setPackage(DD_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_URL, url)
                        .putExtra(EXTRA_TITLE, message.mTitle).putExtra(EXTRA_CONTENT, message.mContent)
                        .putExtra(EXTRA_THUMB_URL, message.mThumbUrl).putExtra(EXTRA_THUMB_DATA, message.mThumbData);
                try {
                    app.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null) return false;
                if (extras.containsKey(EXTRA_ERR_CODE)) {
                    BaseResp resp = new BaseResp();
                    resp.mErrCode = extras.getInt(EXTRA_ERR_CODE);
                    resp.mErrStr = extras.getString(EXTRA_ERR_STR);
                    handler.onResp(resp);
                } else {
                    handler.onReq(new BaseReq());
                }
                return true;
            }
        };
    }
}
