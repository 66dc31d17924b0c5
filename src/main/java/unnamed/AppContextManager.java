package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.bailongma.global.AMapAppGlobal;

/**
 * App-wide holder of the current page host and the one DingTalk client, which the share sends
 * through and the share callback activity receives DingTalk's answer on.
 */
public class AppContextManager {
    private static final AppContextManager INSTANCE = new AppContextManager();

    /** By default the host's current activity; debug when the app is debuggable. */
    public IPageHost pageHost = new IPageHost() {
        @Override
        public Activity getActivity() {
            return AMapAppGlobal.getNewMapActivity();
        }

        @Override
        public boolean isDebug() {
            Application app = AMapAppGlobal.getApplication();
            return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    };
    public String dingTalkAppId;
    public final DDShareHandler dingTalkClient = new DDShareHandler();

    public static AppContextManager getInstance() {
        return INSTANCE;
    }

    public IPageHost getPageHost() {
        return pageHost;
    }

    public DingTalkClient getDingTalkClient(Activity activity) {
        dingTalkClient.registerApp(activity, dingTalkAppId, pageHost.isDebug());
        return dingTalkClient;
    }
}
