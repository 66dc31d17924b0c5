// Stands in for the payment SDK's JSON object (an obfuscated org.json copy): org.json's JSONObject.
package org.json.alipay;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class b extends JSONObject {
    public b(String json) {
        super(values(json));
    }

    static Map<String, Object> values(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> values = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, object.opt(key));
            }
            return values;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
