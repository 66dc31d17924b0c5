// Stands in for the analytics SDK's task scheduler: delayed runnables kept by id on the main thread.
package com.alibaba.mtl.log.d;

import android.os.Handler;
import android.os.Looper;

public class s {
    private static s instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized s a_7() {
        if (instance == null) {
            instance = new s();
        }
        return instance;
    }

    public void a(int id, Runnable runnable, long delayMillis) {
        handler.postAtTime(runnable, Integer.valueOf(id), android.os.SystemClock.uptimeMillis() + delayMillis);
    }

    public void f(int id) {
        handler.removeCallbacksAndMessages(Integer.valueOf(id));
    }
}
