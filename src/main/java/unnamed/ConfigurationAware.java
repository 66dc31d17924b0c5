/*
 * Declares the hooks a component exposes to receive device configuration changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 配置变化通知接口。
 */
public interface ConfigurationAware {
    Context getContext();

    void onConfigurationChanged(Configuration newConfig);
}
