package unnamed;

import org.json.JSONObject;

/**
 * The JS "data" action: it caches the data JS gives it (e.g. the current order) as a JSON
 * string, for the actions that answer with it.
 */
public class DataJsAction extends JsAction {
    public static class CachedData {
        public volatile String jsonStr;
    }

    public static final CachedData cachedData = new CachedData();

    @Override
    public void execute(JSONObject json, JsCallback callback) {
        cachedData.jsonStr = json.toString();
    }
}
