/*
 * Sets the status bar background of a web page to a color sent from JavaScript and reports to the
 * callback whether that worked.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import com.autonavi.minimap.common.R;
import com.bailongma.jsaction.JavaScriptMethods;
import com.bailongma.webivew.page.WebViewPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制状态栏颜色
 */
public class SetStatusBarColorAction extends JsAction {
    @Override
    public void execute(JSONObject params, final JsCallback callback) throws JSONException {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }
        JsActionContext jsActionContext = jsMethods.getJsActionContext();
        // If the context is missing, inactive or not a BasePage, no reply is sent.
        if (jsActionContext != null && jsActionContext.isActive() && jsActionContext.getPage() instanceof BasePage) {
            BasePage holder = (BasePage) jsActionContext.getPage();
            boolean setStatusBarSuccess = false;
            try {
                String statusBgColor = params.optString("statusBarBgColor");
                // An empty color, a page that is not a WebViewPage, or an unparsable color all end
                // with the reply flag still false.
                if (!TextUtils.isEmpty(statusBgColor)) {
                    if (holder instanceof WebViewPage) {
                        ((WebViewPage) holder).getContentView().findViewById(R.id.statusBar).setBackgroundColor(Color.parseColor(ColorParser.normalize(statusBgColor)));
                        setStatusBarSuccess = true;
                    }
                    // This return still runs the finally block, so each path past the page check
                    // sends exactly one reply.
                    return;
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                // A JSONException from put here propagates out of execute, as its signature
                // allows.
                JSONObject object = new JSONObject();
                object.put("_action", callback.action);
                object.put("setStatusBarBgColorSuccess", setStatusBarSuccess);
                jsMethods.callJs(callback.callbackId, object.toString());
            }
        }
    }
}
