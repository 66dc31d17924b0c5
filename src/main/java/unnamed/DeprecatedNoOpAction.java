/*
 * A JavaScript action whose execute ignores its parameters and never calls the callback.
 */
package unnamed;

import org.json.JSONObject;

@Deprecated
public class DeprecatedNoOpAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsCallback callback) {

    }
}
