package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows one toast at a time on the application context; a new toast replaces the shown one.
 */
public class ToastUtils {
    private static Context appContext;
    private static Toast current;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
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

    public static synchronized void showIconToast(Context context, CharSequence message, int second, int position, Drawable drawable) {
        show(context, message, second);
        current.setGravity(position == 0 ? Gravity.CENTER : position, 0, 0);
    }

    public static void showWarning(Context context, CharSequence message) {
        show(context, message, 0);
    }

    public static void showInfo(Context context, CharSequence message) {
        show(context, message, 0);
    }
}
