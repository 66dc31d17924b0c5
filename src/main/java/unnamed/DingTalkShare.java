/*
 * Shares a web link to DingTalk. doShare checks that the app is installed, that its API is
 * supported and that the request URL is non-empty, then builds a webpage message from the stored
 * ShareParams and sends it through the DingTalk client. Each failed check shows an alert or toast
 * and calls onShareFailed, with code -2 for these pre-checks and -1 for an empty URL or a rejected
 * send. Results that arrive later reach onShareResult through sendListener, which the constructor
 * binds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.bailongma.share.core.R;

public class DingTalkShare extends ShareTemplate {

    public final DingTalkClient api;
    public DingTalkSendListener sendListener;

    public final ShareModel.ShareParams request;

    /**
     * Copies content, url, title, thumbUrl and thumbBitmap into a new ShareParams; no other fields
     * of the builder params are carried over.
     */
    public static ShareModel.ShareParams convertRequest(ShareRequestBuilder.ShareRequestParams shareRequest) {
        ShareModel.ShareParams shareParams = new ShareModel.ShareParams();
        shareParams.content = shareRequest.content;
        shareParams.url = shareRequest.url;
        shareParams.title = shareRequest.title;
        shareParams.thumbUrl = shareRequest.thumbUrl;
        shareParams.thumbBitmap = shareRequest.thumbBitmap;
        return shareParams;
    }

    /**
     * The client is obtained for the current page host's activity, so a page host must be
     * available when a share is constructed.
     */
    public DingTalkShare(ShareModel.ShareParams request) {
        this.request = request;
        AppContextManager appContextManager = AppContextManager.getInstance();
        IPageHost pageHost = appContextManager.getPageHost();
        api = appContextManager.getDingTalkClient(pageHost.getActivity());
        // DingTalk's answer comes back to this share's result.
        sendListener = this::onShareResult;
    }

    public static boolean isDebug() {
        return AppContextManager.getInstance().getPageHost().isDebug();
    }

    public static void logDebug(String format, Object... args) {
        if (isDebug()) {
            try {
                String.format(format, args);
            } catch (Exception e) {

            }
        }
    }

    public void doShare() {
        boolean appInstalled = api.isAppInstalled();
        Context context = getContext();
        if (!appInstalled) {
            String appNotInstall = context.getString(R.string.share_pls_install_dingding);
            showAlert(appNotInstall);
            onShareFailed(appNotInstall, -2);
            return;
        }

        if (!api.isApiSupported()) {
            String msg = context.getString(R.string.share_check_dingding_version);
            showAlert(msg);
            onShareFailed(msg, -2);
            return;
        }

        // The user sees the toast text, while onShareFailed receives a separate fixed English
        // reason.
        if (TextUtils.isEmpty(request.url)) {
            String msg = "钉钉分享链接不能为空";
            showToast(msg);
            onShareFailed("share url is null", -2);
            return;
        }
        shareUrl(request.url);
    }

    /**
     * sendListener is passed as the listener for this request. The boolean is whatever sendReq
     * returns.
     */
    public final boolean sendRequest(BaseReq request) {
        return this.api.sendRequest(request, this.sendListener);
    }

    /**
     * An empty webpageUrl or mediaLink and a null bitmap are simply not set, so the message is
     * still sent with only the remaining fields.
     */
    public boolean sendWebpage(String webpageUrl, String title, String content, String mediaLink, Bitmap mediaBitmap) {
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        if (!TextUtils.isEmpty(webpageUrl)) {
            webpageObject.mUrl = webpageUrl;
        }
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webpageObject;
        mediaMessage.mTitle = title;
        mediaMessage.mContent = content;
        if (!TextUtils.isEmpty(mediaLink)) {
            mediaMessage.mThumbUrl = mediaLink;
        }

        if (mediaBitmap != null) {
            mediaMessage.setThumbImage(mediaBitmap);
        }
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        return sendRequest(req);
    }

    /**
     * Only the emptiness of shareUrl is checked here; the message itself is built from the stored
     * request, whose url is what doShare passes in.
     */
    public final void shareUrl(String shareUrl) {
        Context context = getContext();
        if (TextUtils.isEmpty(shareUrl)) {
            showToast(context.getString(R.string.email_share_get_content_failed));
            onShareFailed("url is null", -1);
            return;
        }
        ShareModel.ShareParams share = request;
        // A false return from sendRequest is treated as a failure and reported with a toast and
        // code -1.
        if (!sendWebpage(share.url, share.title, share.content, share.thumbUrl, share.thumbBitmap)) {
            String msg = context.getString(R.string.puberr);
            showToast(msg);
            onShareFailed(msg, -1);
        }
    }


    @Override
    public int getShareType() {
        return 11;
    }
}
