/*
 * Keeps one shared registry that finds plugin classes, builds plugin instances and forwards app
 * and activity events to them. init loads the classes and createPlugins must then be called to
 * build the instances, since every dispatch method loops over the instances only. The
 * activity-scoped dispatches act only for the activity last passed to attachActivity.
 * dispatchActivityDestroy clears that activity, so later events stay ignored until another attach.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Vector;

public final class PluginManager {
    /**
     * Set by attachActivity and compared by identity in the activity-scoped dispatches.
     */
    public Activity currentActivity;
    /**
     * Holds only instances whose isEnabled returned true, in the order of pluginClasses.
     */
    public Vector<Plugin> plugins = new Vector<>();
    /**
     * Holds only classes that passed the Plugin assignability check.
     */
    public Vector<Class<Plugin>> pluginClasses = new Vector<>();

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised, so every getInstance call returns this
         * same object.
         */
        public static PluginManager instance = new PluginManager();

        public static PluginManager getInstance() {
            return instance;
        }
    }

    public PluginManager() {
    }

    public static PluginManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void dispatchNewIntent(Intent intent) {
        for (Plugin plugin : this.plugins) {
            plugin.onNewIntent(intent);
        }
    }

    public final void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        for (Plugin plugin : this.plugins) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public final void dispatchRestart() {
        for (Plugin plugin : this.plugins) {
            plugin.onRestart();
        }
    }

    public final void dispatchStart() {
        for (Plugin plugin : this.plugins) {
            plugin.onStart();
        }
    }

    public final void dispatchResume() {
        for (Plugin plugin : this.plugins) {
            plugin.onResume();
        }
    }

    public final void dispatchPause() {
        for (Plugin plugin : this.plugins) {
            plugin.onPause();
        }
    }

    public final void dispatchConfigChanged() {
        for (Plugin plugin : this.plugins) {
            plugin.onConfigChanged();
        }
    }

    public final void dispatchActivityResume(Activity activity) {
        // Events from any activity other than the attached one are dropped without notifying
        // plugins.
        if (this.currentActivity != activity) {
            return;
        }
        for (Plugin plugin : this.plugins) {
            plugin.onActivityResume();
        }
    }

    public final void dispatchActivityPause(Activity activity) {
        if (this.currentActivity != activity) {
            return;
        }
        for (Plugin plugin : this.plugins) {
            plugin.onActivityPause();
        }
    }

    public final void dispatchActivityStop(Activity activity) {
        if (this.currentActivity != activity) {
            return;
        }
        for (Plugin plugin : this.plugins) {
            plugin.onActivityStop();
        }
    }

    public final void dispatchActivitySaveState(Activity activity) {
        if (this.currentActivity != activity) {
            return;
        }
        for (Plugin plugin : this.plugins) {
            plugin.onActivitySaveState();
        }
    }

    public void dispatchActivityDestroy(Activity activity) {
        if (this.currentActivity != activity) {
            return;
        }
        for (Plugin plugin : this.plugins) {
            plugin.onActivityDestroy();
        }
        // Cleared after plugins are notified, so further events from this activity are ignored
        // until attachActivity runs again.
        this.currentActivity = null;
    }

    public final void dispatchActivityStart(Activity activity) {
        if (this.currentActivity != activity) {
            return;
        }
        for (Plugin plugin : this.plugins) {
            plugin.onActivityStart();
        }
    }

    public final void attachActivity(Activity activity) {
        // Replaces any earlier activity without sending it a destroy event.
        this.currentActivity = activity;
        for (Plugin plugin : this.plugins) {
            plugin.onActivityAttached();
        }
    }

    public final void init() {
        loadPluginClasses();
    }

    public final void loadPluginClasses() {
        PluginAnnotation pluginAnnotation = ServiceLocator.getService(PluginAnnotation.class);
        List pluginClassList = pluginAnnotation.getClasses();
        // A null list leaves pluginClasses unchanged.
        if (pluginClassList == null) {
            return;
        }
        for (Object item : pluginClassList) {
            Class cls = (Class) item;
            // Classes that are not Plugin subtypes are skipped without a log entry.
            if (Plugin.class.isAssignableFrom(cls)) {
                this.pluginClasses.add(cls);
            }
        }
    }

    public final void createPlugins() {
        boolean isMainProcess = ProcessNameUtil.isMainProcess();
        // Each call builds fresh instances, so a second call adds a second set to plugins.
        for (Class<Plugin> pluginClass : this.pluginClasses) {
            try {
                // Outside the main process only init plugins are created
                if (isMainProcess || InitPlugin.class.isAssignableFrom(pluginClass)) {
                    // Needs an accessible no-argument constructor, and any failure here or in the
                    // callbacks skips only this class.
                    Plugin plugin = pluginClass.newInstance();
                    plugin.onCreate();
                    plugin.onCreated();
                    // A disabled plugin has still run onCreate and onCreated but gets no later
                    // events.
                    if (plugin.isEnabled()) {
                        this.plugins.add(plugin);
                    }
                }
            } catch (Throwable th) {
                Logger.log(th);
            }
        }
    }
}
