/*
 * Derives a preview size from the screen metrics. The short edge is capped at
 * DisplayLimits.getMaxLimit(), and the long edge is set to 4:3 or 16:9 by aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

public class PreviewSizeCalculator {
    /**
     * 根据屏幕尺寸计算预览尺寸
     */
    public static Size getPreviewSize(Context context) {
        int maxEdge = DisplayLimits.getMaxLimit();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // A square screen, with equal width and height, takes the landscape branch.
        if (screenWidth < screenHeight) { // 竖屏
            int width = Math.min(screenWidth, maxEdge);
            float screenRatio = (float) screenWidth / screenHeight;

            if (screenRatio > 0.7f) { // 宽屏设备
                // Example: a 1080×1440 screen has a ratio of 0.75, which is above 0.7, so this
                // gives 1080×1440 if 1080 is within the cap.
                int height = (int) ((width / 3f) * 4);
                return new Size(width, height);
            } else { // 窄屏设备
                // Example: a 1080×2400 screen has a ratio of 0.45, which gives 1080×1920.
                int height = (int) ((width / 9f) * 16);
                return new Size(width, height);
            }
        } else { // 横屏
            int height = Math.min(screenHeight, maxEdge);
            float screenRatio = (float) screenHeight / screenWidth;

            if (screenRatio > 0.7f) { // 宽屏设备
                int width = (int) ((height / 3f) * 4);
                return new Size(width, height);
            } else { // 窄屏设备
                int width = (int)((height / 9f) * 16.0);
                return new Size(width, height);
            }
        }
    }
}
