/*
 * Fans dialog show and dismiss events out to each non-null listener in one static list, which
 * every instance shares. The single instance is created by a nested holder class when getInstance
 * first touches it.
 */
package unnamed;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class DialogEventDispatcher implements DialogListener {
    /**
     * Static, so a listener added here receives events from any dispatcher instance, not just the
     * singleton.
     */
    public static final List<DialogListener> listeners = new LinkedList<>();

    public static class DialogEventDispatcherHolder {
        public static final

        DialogEventDispatcher INSTANCE = new

                DialogEventDispatcher();

        public static DialogEventDispatcher getInstance() {
            return INSTANCE;
        }
    }


    public static

    DialogEventDispatcher getInstance() {
        return DialogEventDispatcherHolder.getInstance();
    }

    
    public

    DialogEventDispatcher() {
    }


    @Override
    public void onDialogDismiss(WeakReference<? extends Dialog> dialog) {
        // Null entries are skipped, so a null in the list does not stop dispatch to the rest. Each
        // listener gets the same weak reference unchanged.
        for (DialogListener l : listeners) {
            if (l != null) {
                l.onDialogDismiss(dialog);
            }
        }
    }


    @Override
    public void onDialogShow(WeakReference<? extends Dialog> dialog) {
        // Same loop as dismiss: each non-null listener is called in list order.
        for (DialogListener l : listeners) {
            if (l != null) {
                l.onDialogShow(dialog);
            }
        }
    }
}
