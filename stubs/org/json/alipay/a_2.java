// Stands in for the payment SDK's JSON array (an obfuscated org.json copy): org.json's JSONArray.
package org.json.alipay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 extends JSONArray {
    public a_2(String json) {
        super(values(json));
    }

    static List<Object> values(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                values.add(array.opt(i));
            }
            return values;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
