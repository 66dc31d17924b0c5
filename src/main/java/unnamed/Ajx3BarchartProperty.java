/*
 * Routes attribute updates for a bar chart view: a non-empty "barchartData" string is parsed as a
 * JSON array and handed to the view's setData, and every other attribute goes to the base property
 * handling.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.bailongma.ajx3.views.Ajx3Barchart;

import org.json.JSONArray;
import org.json.JSONException;

public class Ajx3BarchartProperty extends BaseProperty<Ajx3Barchart> {

    public Ajx3BarchartProperty(@NonNull Ajx3Barchart barchart, @NonNull IAjxContext ajxContext) {
        super(barchart, ajxContext);
    }

    @Override
    public void updateAttribute(String attrName, Object attrValue) {
        if ("barchartData".equals(attrName)) {
            if(attrValue == null) {
                return;
            }
            // Null returns earlier and an empty string is skipped. A JSON parse failure is only
            // logged, so the view keeps whatever data it already had.
            String data = (String) attrValue;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONArray array = new JSONArray(data);
                    mView.setData(array);
                } catch (JSONException e) {
                    Logger.log(e);
                }
            }
        } else {
            super.updateAttribute(attrName, attrValue);
        }
    }
}
