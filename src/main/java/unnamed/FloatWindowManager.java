/*
 * Keeps one shared floating window and forwards message, position, visibility and dismissal calls
 * to it, with each call doing nothing when no window exists. show creates the window lazily for an
 * Activity context, and dismiss releases it so the next show builds a fresh one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class FloatWindowManager {

    /**
     * Null until show receives an Activity context, and reset to null by dismiss; every forwarding
     * method checks it first.
     */
    public FloatWindow window;

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static FloatWindowManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 单例对象静态内部类，持有外部类的对象，并且自行实例化
     */
    public static class SingletonHolder {
        public static final FloatWindowManager INSTANCE = new FloatWindowManager();
        public static FloatWindowManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 单例对象实例化的构造器
     */
    public FloatWindowManager() {

    }

    /**
     * 信息赋值给Message
     *
     * @param message 信息
     */
    public void setMessage(String message) {
        if (window != null) {
            window.setMessage(message);
        }
    }

    /**
     * 更新Window对应的位置
     *
     * @param x x轴位置
     * @param y y轴位置
     */
    public void updatePosition(int x, int y) {
        if (window != null) {
            window.updatePosition(x, y);
        }
    }

    /**
     * 关闭悬浮窗
     */
    public void dismiss() {
        if (window != null) {
            window.dismiss();
            // Dropping the reference makes the next show construct a new FloatWindow instead of
            // reusing the dismissed one.
            window = null;
        }
    }

    /**
     * 判断window窗口的显示与隐藏状态
     *
     * @return window窗口是否显示在屏幕上：boolean
     */
    public boolean isWindowShowing() {
        if (window != null) {
            return window.isShowing();
        }
        return false;
    }

    /**
     * 显示悬浮窗
     *
     * @param context 上下文
     * @param message 内容
     */
    public void show(Context context, String message) {
        // 如果上下文不是Activity，直接返回不做展示
        if (!(context instanceof Activity)) {
            return;
        }

        // An existing window is reused as is, so the message argument is ignored in that case;
        // setMessage changes the text of a live window.
        if (window == null) {
            window = new FloatWindow(context, message);
        }
        if (!window.isShowing()) {
            window.show();
        }

    }

}
