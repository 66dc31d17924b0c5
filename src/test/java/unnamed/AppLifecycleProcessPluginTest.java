/*
 * Checks that the lifecycle tracker reports foreground at once and background only after one
 * second, that the process-name helpers see the package as the main process, and how the plugin
 * manager creates plugins and dispatches activity calls to them. Each plugin records into the
 * static calls list, so one list comparison checks both which plugins ran and in what order. The
 * tests first reset the fields of the shared singletons they touch, such as the tracker counts and
 * ProcessNameUtil's cached values, so that values set earlier do not change the outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bailongma.annotation.VirtualApp;
import com.cyrivio.driver.e4.E4Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Foreground/background through the registered tracker, the process name, and the plugins. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleProcessPluginTest {
    /**
     * The list is static because the manager creates plugins from their classes and has no link to
     * the test instance.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * LatePlugin has priority 2 and no onCreate; in the expected call list it comes after
     * EarlyPlugin, which has priority 1.
     */
    @VirtualApp(priority = 2)
    public static class LatePlugin implements Plugin {
        @Override
        public void onActivityAttached() {
            calls.add("late attached");
        }

        @Override
        public void onActivityResume() {
            calls.add("late resume");
        }
    }

    /**
     * As an InitPlugin, EarlyPlugin is the only plugin the manager keeps outside the main process,
     * as the second half of the plugin test checks.
     */
    @VirtualApp(priority = 1)
    public static class EarlyPlugin implements InitPlugin {
        @Override
        public void onCreate() {
            calls.add("early create");
        }

        @Override
        public void onActivityAttached() {
            calls.add("early attached");
        }

        @Override
        public void onActivityResume() {
            calls.add("early resume");
        }
    }

    /**
     * OffPlugin's onCreate still runs ("off create" is recorded), but because isEnabled returns
     * false it is not kept and gets no activity calls.
     */
    @VirtualApp(priority = 3)
    public static class OffPlugin implements Plugin {
        @Override
        public void onCreate() {
            calls.add("off create");
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    }

    @Test
    public void trackerReportsForegroundAndBackgroundAfterOneSecond() {
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        // The counters are reset so the first start counts as a move from background to
        // foreground.
        tracker.startedCount = 0;
        tracker.inForeground = false;
        List<String> events = new ArrayList<>();
        tracker.addListener(new LifecycleListener() {
            @Override
            public void onForeground() {
                events.add("fg");
            }

            @Override
            public void onBackground() {
                events.add("bg");
            }
        });
        ActivityController<E4Activity> first = Robolectric.buildActivity(E4Activity.class).setup();
        assertFalse(AppState.isInBackground());
        first.pause().stop();
        // After 900 ms, less than the one-second delay has passed, so no background report has
        // gone out yet.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        // a start within the second cancels the pending background report
        ActivityController<E4Activity> second = Robolectric.buildActivity(E4Activity.class).setup();
        // Running two more seconds would flush a pending background report; events still holds
        // only "fg", so the second start cancelled it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("fg"), events);
        second.pause().stop();
        // After 999 ms the delay has not yet passed; 1 ms more reaches exactly one second, and the
        // report fires.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertFalse(AppState.isInBackground());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(AppState.isInBackground());
        assertEquals(List.of("fg", "bg"), events);
    }

    @Test
    public void processNameIsThePackageInTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the cached name and flag forces the helpers to compute them again.
        ProcessNameUtil.processName = null;
        ProcessNameUtil.mainProcessFlag = null;
        assertEquals(app.getPackageName(), ProcessNameUtil.getProcessName(app));
        assertTrue(ProcessNameUtil.isMainProcess());
        assertEquals(app.getPackageName(), ProcessNameUtil.getProcessNameFromManager(app));
        // In the main process, a name with a ":remote" suffix is not the current process.
        assertFalse(ProcessNameUtil.isCurrentProcessNamed(app.getPackageName() + ":remote"));
    }

    @Test
    public void pluginsAreCreatedInPriorityOrderAndGetLifecycleCalls() {
        PluginAnnotation index = ServiceLocator.get(PluginAnnotation.class);
        // The classes are registered in an order unlike their priorities. String.class is not a
        // plugin and ends up among neither the created plugins nor the calls.
        index.register(LatePlugin.class);
        index.register(OffPlugin.class);
        index.register(EarlyPlugin.class);
        index.register(String.class);
        calls.clear();
        // The flag is forced on so the manager behaves as in the main process.
        ProcessNameUtil.mainProcessFlag = true;
        PluginManager manager = new PluginManager();
        manager.init();
        manager.createPlugins();
        // Only EarlyPlugin and LatePlugin are kept: OffPlugin is disabled and String is not a
        // plugin.
        assertEquals(2, manager.plugins.size());
        Activity activity = Robolectric.buildActivity(E4Activity.class).get();
        manager.attachActivity(activity);
        // A resume for an activity that was never attached produces no call; only the attached one
        // is dispatched.
        manager.dispatchActivityResume(new Activity());
        manager.dispatchActivityResume(activity);
        // The trace runs as follows: creation calls first (early, then the disabled off), then
        // attach and resume each go to priority 1 before priority 2.
        assertEquals(List.of("early create", "off create", "early attached", "late attached",
                "early resume", "late resume"), calls);

        ProcessNameUtil.mainProcessFlag = false;
        PluginManager other = new PluginManager();
        other.init();
        other.createPlugins();
        assertEquals(1, other.plugins.size());
        assertTrue(other.plugins.get(0) instanceof EarlyPlugin);
        // Setting the flag back to null makes later calls work out the process again.
        ProcessNameUtil.mainProcessFlag = null;
    }
}
