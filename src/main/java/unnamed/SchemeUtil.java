/*
 * Checks URLs against configured schemes. The multi-cp scheme comes from ConfigStore, the app
 * scheme from the nav service config, and toAppScheme swaps in the app scheme.
 */
package unnamed;

import android.text.TextUtils;

public class SchemeUtil {

    /**
     * 是否以save_mult_cp配置中的scheme开头
     */
    public static boolean isMultCpScheme(String url) {
        ConfigStore service = ServiceLocator.getService(ConfigStore.class);
        String cpScheme = service.get(ConfigKey.save_mult_cp.toString()).getString("scheme", "");
        // The config scheme is tried as stored and in lowercase, but url is not changed, so a
        // stored "ABC" matches "ABC..." and "abc..." only.
        return null != cpScheme && !TextUtils.isEmpty(cpScheme) && !TextUtils.isEmpty(url)
                && (url.startsWith(cpScheme) || url.startsWith(cpScheme.toLowerCase()));
    }

    /**
     * 将Url的scheme替换为应用配置的appScheme
     */
    public static String toAppScheme(String url) {
        ServiceContext serviceContext = ServiceLocator.getService(ServiceContext.class);
        return serviceContext.getNavService().getConfig().getString("appScheme")
                + url.substring(url.indexOf(":"));
    }

    /**
     * 是否是应用的appScheme
     */
    public static boolean isAppScheme(String url) {
        ServiceContext serviceContext = ServiceLocator.getService(ServiceContext.class);
        String appScheme = serviceContext.getNavService().getConfig().getString("appScheme");
        return !TextUtils.isEmpty(appScheme) && !TextUtils.isEmpty(url) && (url.startsWith(appScheme) || url.startsWith(appScheme.toLowerCase()));
    }
}
