package unnamed;

import android.content.Context;

/**
 * ROMs on which location also needs their own permission page. None is known here.
 */
public class SystemVersionUtils {
    public static boolean isSupported() {
        return false;
    }

    public static boolean isPermissionPageSupported(Context context) {
        return false;
    }
}
