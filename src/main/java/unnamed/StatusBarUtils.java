/*
 * Adjusts status bar icon darkness on vendor Android builds through reflection and reports the
 * status bar height in pixels. Each vendor method looks up hidden flag constants and either edits
 * the window layout params or calls a hidden Window method. It returns false if any reflective
 * step throws, such as on a device without those members. The height is read from the system dimen
 * resource and cached in a static field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public static Boolean sDefault = true;
    /**
     * Black at alpha 51 of 255, about 20% opacity.
     */
    public static final int SHADE_COLOR = Color.argb(51, 0, 0, 0);
    /**
     * Zero means not yet measured. If the system resource is missing, the result stays 0, so the
     * lookup repeats on every call.
     */
    public static int statusBarHeight = 0;

    // Meizu: toggles the dark status bar icon flag via hidden LayoutParams fields.
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean isFontColorDark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isFontColorDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The edited params are written back to the window so the changed flag is applied.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        statusBarHeight = result;
        return result;
    }

    // MIUI: sets the dark status bar mode through Window.setExtraFlags.
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean isFontColorDark) {
        boolean result = true;
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isFontColorDark) {
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                // Passing 0 with the flag as the second argument clears the dark mode bit instead
                // of setting it.
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
