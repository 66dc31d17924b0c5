/*
 * Declares plain, icon, warning and info toasts plus cancel. show is the only member with a body,
 * and it delegates to showToast.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Shows toasts.
 */
public interface ToastApi {
    void showToast(CharSequence message, int second);

    void cancel();

    void showToastWithIcon(CharSequence message, int second, int position, Drawable drawable);

    void showWarning(CharSequence message);

    void showIconToast(CharSequence message, int second, int position, Drawable drawable);

    void showInfo(CharSequence message);

    default void show(String message) {
        // Passes the Toast.LENGTH_SHORT constant as the second argument.
        showToast(message, Toast.LENGTH_SHORT);
    }
}
