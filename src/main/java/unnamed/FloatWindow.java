/*
 * Shows a text label as a small window over an activity, offset by x and y from the top left. The
 * layout parameters are built once and reused: show adds the view with them, dismiss removes it,
 * and updatePosition changes them and passes them to the window only while it is showing. The
 * showing flag guards dismiss and updatePosition.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One floating message window over an activity, placed by x and y from its top left.
 */
public class FloatWindow {
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    public final TextView textView;
    public boolean showing;

    public FloatWindow(Context context, String message) {
        // The context must be an Activity; the cast fails otherwise.
        windowManager = ((Activity) context).getWindowManager();
        textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // The window takes no key focus and lets touches outside it reach the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void show() {
        windowManager.addView(textView, params);
        showing = true;
    }

    public void dismiss() {
        if (showing) {
            windowManager.removeView(textView);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setMessage(String message) {
        textView.setText(message);
    }

    public void updatePosition(int x, int y) {
        params.x = x;
        params.y = y;
        if (showing) {
            windowManager.updateViewLayout(textView, params);
        }
    }
}
