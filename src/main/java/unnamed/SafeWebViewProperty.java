/*
 * Handles attributes for an Ajx3WebView and passes every src URL through a safety check before
 * loading it. updateAttribute sends "src" to setSource, which stores the URL and calls
 * loadSafeUrl; "reload" runs the stored source through that check again; "documentString" loads
 * inline HTML only while no src is set. loadSafeUrl encodes the URL, then picks a policy from the
 * safe config's type. That policy uses the config's own list (checkUrlList), the stored whitelist
 * (checkWhiteList), or both. Check codes are 1 allow, 2 whitelisted at level 1, 3 rejected and 4
 * unlisted.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.bailongma.ajx3.views.Ajx3WebView;
import com.bailongma.webivew.page.WebViewPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView属性解析
 */
public class SafeWebViewProperty extends BaseProperty<Ajx3WebView> {

    /**
     * Holds the same view as mView; only this typed field is used to call invokeJsError.
     */
    public Ajx3WebView webView;
    /**
     * Set only by a non-empty src; while true, setDocumentString does nothing.
     */
    public boolean hasSource = false;
    /**
     * Last non-empty src, used again by the reload attribute.
     */
    public String source = null;

    public SafeWebViewProperty(@NonNull Ajx3WebView view, @NonNull IAjxContext context) {
        super(view, context);
        webView = view;
    }

    /**
     * Runs the full loadSafeUrl check again instead of reloading the view directly.
     */
    public final void reloadSource() {
        if (!TextUtils.isEmpty(source)) {
            loadSafeUrl(source, 1);
        }
    }

    /**
     * A result of 3 is reported, but the page still loads when needLoad is 1, and the method
     * returns 1 for every input.
     */
    public final int handleUrlResult(final int safeRes, final int needLoad, final String url) {
        if (safeRes == 3) {
            reportInvalidUrl(url);
        }
        if (needLoad == 1) {
            mView.loadUrl(url);
        }
        return 1;
    }

    /**
     * The event data is a JSON object holding only the url; any exception is logged and not
     * thrown.
     */
    public final void reportInvalidUrl(final String url) {
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            StatTracker.recordEvent("sdk", "safectl_invaild_url", data.toString());
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public final int checkUrlList(final JSONArray array, String srcUrl) {
        if (array != null && array.length() >= 1) {
            for (int index = 0; index < array.length(); ++index) {
                JSONObject obj = array.optJSONObject(index);
                int state = obj.optInt("state");
                String url = obj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    srcUrl = UrlUtil.normalizeUrl(srcUrl);
                    if (srcUrl.startsWith(url)) {
                        if (state == 1) {
                            return 1;
                        }
                        return 3;
                    }
                }
            }
        }

        return 4;
    }

    /**
     * Reads the white_list JSON array text from ConfigStore; an empty string or an empty array
     * allows the URL with 1.
     */
    public final int checkWhiteList(final String srcUrl) {
        int resCode = 1;
        try {
            ConfigStore service = ServiceLocator.getService(ConfigStore.class);
            String white_list = service.get(ConfigKey.safe_url_white_list.toString()).getString("white_list", "");
            if (TextUtils.isEmpty(white_list)) {
                return 1;
            }
            JSONArray whiteList = new JSONArray(white_list);

            if (whiteList.length() < 1) {
                return 1;
            }

            boolean updateWhiteList = false;
            for (int index = 0; index < whiteList.length(); ++index) {
                JSONObject listItem = whiteList.getJSONObject(index);
                String urlWhitelst = listItem.optString("url");
                int level = listItem.optInt("level");
                int effectFlag = listItem.optInt("effectFlag");
                long endTime = listItem.optLong("endTime");
                // Read per entry and compared with endTime, so endTime must be in epoch
                // milliseconds.
                long currentTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(urlWhitelst) && srcUrl.startsWith(urlWhitelst)) {
                    if (effectFlag == 1) {
                        if (level == 1) {
                            return 2;
                        }
                        return resCode;
                    }

                    if (effectFlag == 2)//有截止时间的白名单
                    {
                        if (currentTime <= endTime) {
                            if (level == 1) {
                                return 2;
                            }
                            return resCode;
                        }

                        return 3;
                    }
                    // A matching entry whose effectFlag is neither 1 nor 2 does not return, and
                    // the loop goes on to the next entry.
                    updateWhiteList = false;
                } else {
                    updateWhiteList = true;
                }
            }

            //最后一条未匹配
            if (updateWhiteList) {
                // Only the last entry sets this flag. With [matching entry with effectFlag 0,
                // non-matching entry] the result is 3; with the two entries swapped it is 1.
                resCode = 3;
            }

        } catch (JSONException e) {
            // Malformed JSON or an entry that is not an object ends here, and the method returns
            // 1.
            Logger.logError(e);
        }
        return resCode;
    }

    public int loadSafeUrl(final String url, final int needLoad) {
        // All checks and loads use the encoded URL; the cache maps the raw URL to it.
        String tmpUrl = UrlUtil.encodeUrl(url);

        IWebViewCache cache = mView.getWebViewCache();
        if (null != cache) {
            cache.store(url, tmpUrl);
        }


        String safeConfig = WebViewPage.getSafeConfig();

        // Without a safe config every URL loads and the method returns 1.
        if (TextUtils.isEmpty(safeConfig)) {
            if (needLoad == 1) {
                mView.loadUrl(tmpUrl);
            }
            return 1;
        }

        try {
            JSONObject config = new JSONObject(safeConfig);

            // A missing type reads as 0, which turns checking off.
            int type = config.optInt("type");
            // This list comes from the safe config and is separate from the ConfigStore
            // white_list.
            JSONArray urlList = config.optJSONArray("whiteList");

            if (type == 0)//关闭
            {
                if (needLoad == 1) {
                    mView.loadUrl(tmpUrl);
                }
                return 1;
            } else if (type == 1)//白名单
            {
                int result = checkWhiteList(tmpUrl);
                return handleUrlResult(result, needLoad, tmpUrl);
            } else if (type == 2)//白名单优先
            {
                // Both checks run up front. A config list match with state 1 or 3 decides the
                // result; an unlisted URL (4) falls back to the whitelist result.
                int whiteRes = checkWhiteList(tmpUrl);
                int urlRes = checkUrlList(urlList, tmpUrl);
                if (urlRes == 1) {
                    if (needLoad == 1) {
                        mView.loadUrl(tmpUrl);
                    }
                    return 1;
                } else if (urlRes == 3) {
                    webView.invokeJsError();
                    return 3;
                }

                return handleUrlResult(whiteRes, needLoad, tmpUrl);
            } else {
                // Any other type uses only the config list, and unlisted URLs load.
                int urlRes = checkUrlList(urlList, tmpUrl);
                if (urlRes == 1 || urlRes == 4) {
                    if (needLoad == 1) {
                        mView.loadUrl(tmpUrl);
                    }
                    return 1;
                } else if (urlRes == 3) {
                    webView.invokeJsError();
                    return 3;
                }
            }

        } catch (JSONException e) {
            // Unparseable config is logged and nothing loads; only this path reaches the final
            // return of 1.
            Logger.logError(e);
        }

        return 1;
    }

    public final void setSource(Object value) {
        if (value == null) {
            source = null;
            hasSource = false;
            return;
        }

        // A value that is not a String fails this cast and throws.
        String strSrc = (String) value;
        if (!TextUtils.isEmpty(strSrc)) {
            hasSource = true;
            this.source = strSrc;
            loadSafeUrl(strSrc, 1);
        } else {
            source = null;
            hasSource = false;
        }
    }

    public final void setDocumentString(Object value) {

        //设置过src属性优先加载
        if (hasSource) {
            return;
        }

        if (value == null) {
            return;
        }

        String strContent = (String) value;
        if (!TextUtils.isEmpty(strContent)) {
            // Inline HTML is loaded with the HTML MIME type and no safety check.
            mView.loadData(strContent, "text/html; charset=UTF-8", null);
        }
    }

    @Override
    public void updateAttribute(String key, Object value) {
        switch (key) {
            case "reload":
                reloadSource();
                return;

            case "src":
                setSource(value);
                return;

            case "documentString":
                setDocumentString(value);
                return;

            default:
                // Keys other than reload, src and documentString are handled by BaseProperty.
                super.updateAttribute(key, value);
                return;
        }

    }

}
