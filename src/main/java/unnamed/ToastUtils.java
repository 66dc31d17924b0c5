package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one toast at a time on the application context; a new toast replaces the shown one.
 */
public class ToastUtils {
    private static Toast current;

    /**
     * Each call is given its context, so nothing is kept here.
     */
    public static void init(Context context) {
    }

    public static synchronized void show(Context context, CharSequence message, int second) {
        cancel();
        current = Toast.makeText(context, message, second > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }

    public static synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public static void showWithIcon(Context context, CharSequence message, int second, int position, Drawable drawable) {
        showIconToast(context, message, second, position, drawable);
    }

    /**
     * The toast's view is the message with the icon above it.
     */
    public static synchronized void showIconToast(Context context, CharSequence message, int second, int position, Drawable drawable) {
        cancel();
        current = Toast.makeText(context, message, second > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(message);
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        current.setView(view);
        current.setGravity(position == 0 ? Gravity.CENTER : position, 0, 0);
        current.show();
    }

    public static void showWarning(Context context, CharSequence message) {
        show(context, message, 0);
    }

    public static void showInfo(Context context, CharSequence message) {
        show(context, message, 0);
    }
}
