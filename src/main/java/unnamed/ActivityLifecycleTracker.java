/*
 * Turns activity start and stop callbacks into app-level foreground and background events for
 * registered listeners, and relays the create, resume, pause, save-state and destroy callbacks to
 * them unchanged. onActivityStarted raises onForeground only while inForeground is false. When
 * onActivityStopped brings the started count to zero, it hands a BackgroundRunnable on, and that
 * runnable later clears the flag and raises onBackground. Listener iteration is guarded by
 * listenersLock, and getInstance lazily builds one shared instance.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.mtl.log.d.s;

import java.util.LinkedList;
import java.util.List;

/**
 * 自定义 Activity 状态监听器
 *
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities that have started and not yet stopped; reaching zero in
     * onActivityStopped is the only trigger for the background runnable.
     */
    public int startedCount = 0;
    /**
     * Set on every start and cleared only by BackgroundRunnable, so a new start before that
     * runnable runs finds it still true and raises no second onForeground.
     */
    public boolean inForeground = false;
    public Object timerLock = new Object();
    public List<LifecycleListener> listeners = new LinkedList<>();
    /**
     * Guards both addListener and every dispatch loop, so a registration from another thread
     * cannot change the list while it is being iterated.
     */
    public Object listenersLock = new Object();

    public static ActivityLifecycleTracker instance;

    public static synchronized ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        // Null listeners are dropped; duplicates are kept and notified once per registration.
        if (listener == null) return;
        synchronized (listenersLock) {
            listeners.add(listener);
        }
    }

    public final void cancelPendingCheck() {
        synchronized (timerLock) {
            s.a_7().f(11);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (listenersLock) {
            for (LifecycleListener listener : listeners) {
                listener.onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        cancelPendingCheck();
        // The count rises before the foreground check, so the first start of a session both counts
        // itself and notifies the listeners.
        startedCount++;
        if (!inForeground) {
            synchronized (listenersLock) {
                for (LifecycleListener listener : listeners) {
                    listener.onForeground();
                }
            }
        }
        inForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (listenersLock) {
            for (LifecycleListener listener : listeners) {
                listener.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (listenersLock) {
            for (LifecycleListener listener : listeners) {
                listener.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: two started activities; the first stop leaves 1 and schedules nothing, and the
        // second leaves 0, so a new BackgroundRunnable is passed on together with 11 and 1000L.
        startedCount--;
        if (startedCount == 0) {
            cancelPendingCheck();
            s.a_7().a(11, new BackgroundRunnable(), 1000L);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        synchronized (listenersLock) {
            for (LifecycleListener listener : listeners) {
                listener.onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (listenersLock) {
            for (LifecycleListener listener : listeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    }

    // <editor-fold desc="Inner class: BackgroundRunnable">
    public class BackgroundRunnable implements Runnable {
        @Override
        public void run() {
            // Cleared before the listeners are called, so any listener that reads inForeground
            // during onBackground sees false.
            inForeground = false;
            synchronized (listenersLock) {
                for (LifecycleListener listener : listeners) {
                    listener.onBackground();
                }
            }
        }
    }
    // </editor-fold>
}
