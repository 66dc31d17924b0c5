package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The app's AdProvider: it serves no ads, and its activity view is the one DingTalk client, so the
 * share callback activity answers the share that sent the request.
 */
public class ShareAdProvider implements AdProvider {
    @Override
    public void showAd(AdContent adContent, AdCallback adCallback) {
    }

    @Override
    public void requestAd(String provider, String adType, int count, AdRequestListener adRequestListener) {
        adRequestListener.onResult(-1, "no ad", "");
    }

    @Override
    public void initAd(Context context, String providerClassName, String adType, AdLoadListener adLoadListener) {
    }

    @Override
    public AdView createView(Activity activity) {
        return AppContextManager.getInstance().getDingTalkClient(activity);
    }

    @Override
    public AdSettings getSettings() {
        return null;
    }
}
