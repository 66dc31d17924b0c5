package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Runs after an app upgrade is detected: the bundle states of the old version no longer apply.
 */
public class UpgradeHandler {
    public static void onUpgrade(Context context) {
        Log.i("UpgradeHandler", "app upgraded");
        NetworkUtil.saveConfigVersion(context, "");
        NetworkUtil.saveGroupsState(context, "");
        BundleStore.saveResponse(context, "");
        BundleStore.saveGroups(context, "");
    }
}
