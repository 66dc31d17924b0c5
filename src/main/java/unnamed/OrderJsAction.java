/*
 * Answers a JavaScript call by sending the cached JSON string back to its callback, but only when
 * the call's flag is order.
 */
package unnamed;

import com.bailongma.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class OrderJsAction extends DataJsAction {

    @Override
    public void execute(JSONObject json, JsCallback callback) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        // Without the JS bridge, no reply is sent at all.
        if (javaScriptMethods == null) {
            return;
        }
        String flag = json.optString("flag");
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("_action", callback.action);
            object.put("jsonStr", DataJsAction.cachedData.jsonStr);
            // The reply is built for every flag but sent only for order; any other flag leaves the
            // call unanswered.
            if ("order".equals(flag)) {
                javaScriptMethods.callJs(callback.callbackId, object.toString());
            }
        } catch (Exception e) {
            // Failures while building or sending the reply are reported, not rethrown.
            ExceptionReporter.report(e);
        }
    }
}
