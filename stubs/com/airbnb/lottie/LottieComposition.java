// Stands in for Lottie's composition (the real library needs androidx.appcompat and its resources): parses the
// animation JSON and keeps its image assets (the assets without layers); nothing is rendered.
package com.airbnb.lottie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LottieComposition {
    public final Map<String, LottieImageAsset> images = new HashMap<>();

    public Map<String, LottieImageAsset> getImages() {
        return images;
    }

    public static LottieComposition fromJson(String json) throws JSONException {
        LottieComposition composition = new LottieComposition();
        JSONArray assets = new JSONObject(json).optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            if (!asset.has("layers")) {
                String id = asset.getString("id");
                composition.images.put(id, new LottieImageAsset(asset.optString("p")));
            }
        }
        return composition;
    }

    public static class Factory {
        /** Like the library, the listener hears of a parsed composition only; a parse failure is not reported. */
        public static void fromJsonString(String jsonString, OnCompositionLoadedListener listener) {
            try {
                listener.onCompositionLoaded(fromJson(jsonString));
            } catch (JSONException e) {
                android.util.Log.w("LOTTIE", "Unable to parse composition", e);
            }
        }
    }
}
