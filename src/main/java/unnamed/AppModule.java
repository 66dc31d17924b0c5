package unnamed;

import android.app.Application;

import com.bailongma.global.AMapAppGlobal;

/**
 * Base of an app module service; ServiceLocator hands it the app's host when it creates it.
 */
public class AppModule {
    private static PageHost appHost;

    protected PageHost mAppContext;

    public void onAppCreate(PageHost appContext) {
        mAppContext = appContext;
    }

    /** The host over the application set on AMapAppGlobal, with the app's one Config. */
    public static synchronized PageHost getAppHost() {
        if (appHost == null) {
            final Config config = new Config();
            appHost = new PageHost() {
                @Override
                public Application getApplication() {
                    return AMapAppGlobal.getApplication();
                }

                @Override
                public ActionProvider getActionProvider() {
                    return null;
                }

                @Override
                public Config getConfig() {
                    return config;
                }
            };
        }
        return appHost;
    }
}
