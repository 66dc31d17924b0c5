package unnamed;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * A dialog over an activity that reports its show and dismiss to DialogEventDispatcher.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    public void show() {
        super.show();
        DialogEventDispatcher.getInstance().onDialogShow(new WeakReference<>(this));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogEventDispatcher.getInstance().onDialogDismiss(new WeakReference<>(this));
    }
}
