package unnamed;

import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Told when a dialog is shown or dismissed.
 */
public interface DialogListener {
    void onDialogShow(WeakReference<? extends Dialog> dialog);

    void onDialogDismiss(WeakReference<? extends Dialog> dialog);
}
