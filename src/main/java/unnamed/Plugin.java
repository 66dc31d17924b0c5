/*
 * Declares app and activity lifecycle callbacks, each with an empty default body, so an
 * implementation overrides only the events it handles.
 */
package unnamed;

import android.content.Intent;

/**
 * A plugin told of app and activity lifecycle events by PluginManager.
 */
public interface Plugin {
    default void onCreate() {
    }

    default void onCreated() {
    }

    default boolean isEnabled() {
        // Every plugin reports itself enabled unless it overrides this method.
        return true;
    }

    default void onNewIntent(Intent intent) {
    }

    /**
     * Receives the request code, result code and result Intent as passed in; the default ignores
     * all three.
     */
    default void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    default void onRestart() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onConfigChanged() {
    }

    default void onActivityAttached() {
    }

    default void onActivityResume() {
    }

    default void onActivityPause() {
    }

    default void onActivityStop() {
    }

    default void onActivitySaveState() {
    }

    default void onActivityDestroy() {
    }

    default void onActivityStart() {
    }
}
