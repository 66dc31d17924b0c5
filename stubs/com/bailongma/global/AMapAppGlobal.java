// Stands in for the host's global holder of the application, its main thread and the map activity.
package com.bailongma.global;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AMapAppGlobal {
    private static Application application;
    private static Activity newMapActivity;
    private static Handler mainHandler;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setNewMapActivity(Activity activity) {
        newMapActivity = activity;
    }

    public static Activity getNewMapActivity() {
        return newMapActivity;
    }

    public static synchronized Handler getMainLooper() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
