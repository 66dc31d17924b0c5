// Stands in for the app maker's UI-thread executor: runs a task on the main looper.
package com.autonavi.utils.os;

import android.os.Handler;
import android.os.Looper;

public final class UiExecutor {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
