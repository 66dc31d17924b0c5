/*
 * Declares an ad contract in which an ad type is initialised and requested through listener
 * callbacks, then shown through a callback or placed in a view created per activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public interface AdProvider {
    void showAd(AdContent adContent, AdCallback adCallback);

    void requestAd(String provider, String adType, int count, AdRequestListener adRequestListener);

    void initAd(Context context, String providerClassName, String adType, AdLoadListener adLoadListener);

    AdView createView(Activity activity);

    AdSettings getSettings();
}
