/*
 * Supplies the view that holds a mask and the mask's rectangle.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;

/**
 * 遮罩提供者接口。
 * 定义获取遮罩视图与区域的标准方法。
 */
public interface MaskProvider {
    View getMaskView();      // 遮罩所在视图
    RectF getMaskRect();     // 遮罩区域
}
