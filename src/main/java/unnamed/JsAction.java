package unnamed;

import com.bailongma.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native action called from JS; the host sets the page's JS bridge before execute.
 */
public abstract class JsAction {
    public JavaScriptMethods jsMethods;

    public abstract void execute(JSONObject params, JsCallback callback) throws JSONException;

    public void setJsMethods(JavaScriptMethods jsMethods) {
        this.jsMethods = jsMethods;
    }

    public JavaScriptMethods getJsMethods() {
        return jsMethods;
    }
}
