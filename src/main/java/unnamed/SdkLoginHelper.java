/*
 * Logs the SDK user out, clears stored login data, and checks whether the recorded cp id still
 * matches the login state. logoutAndReload is the full reset: it clears host login info, resets
 * LoginManager, blanks the stored token, resets ConfigHolder2, relaunches NativeDownLoadPage,
 * clears BundleStore and then calls logout. checkCpIdConsistency picks one of three paths: record
 * the cp id, run that full reset, or do a partial clear followed by a refresh callback. Every
 * method works through the shared singletons ConfigHolder2.INSTANCE, LoginManager and
 * ServiceLocator.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.bailongma.ajx3.upgrade.NativeDownLoadPage;

/**
 * SDK登录相关辅助类
 */
public class SdkLoginHelper {

    /**
     * 登出并重置状态
     */
    public static void logoutAndReload() {
        // 清理宿主登录信息
        clearHostLoginInfo();

        // 重置登录状态
        LoginManager.getInstance().resetLoginState();

        // 清除登录token
        clearLoginToken();

        // 清除配置
        ConfigHolder2.INSTANCE.reset();

        // 重新加载页面
        ModuleLauncher launcher = ConversationUtils.getLauncher();
        // The page gets a null call_back_info and only_load_no_down set to 1. If there is no
        // launcher, the launch is skipped, but BundleStore is still cleared and logout still runs.
        RequestParams params = new RequestParams();
        params.putString("call_back_info", null);
        params.putInt("only_load_no_down", 1);

        if (launcher != null) {
            launcher.launch(NativeDownLoadPage.class, params);
        }

        BundleStore.clear();

        // 执行登出
        LoginManager.getInstance().logoutPending = true;
        // Both flags are passed as false. On success only the header and yy eids are reported, and
        // failure does nothing, so the local clearing done above stays in place either way.
        LoginManager.getInstance().logout(false, false, new LoginManager.LogoutCallback() {

            @Override
            public void onLogoutSuccess() {
                ConfigHolder2 holder = ConfigHolder2.INSTANCE;
                EventReporter.report("oneAPP", "logoutCP HeaderEid: " + holder.getHeaderEid()
                        + " yyEid:" + holder.getYyEid());
            }

            @Override
            public void onLogoutFailure() {
            }

        });
    }

    /**
     * 清理宿主登录信息
     */
    public static void clearHostLoginInfo() {
        ServiceLocator.get(NativeBridge.class)
                .invoke(ConfigHolder2.INSTANCE.getCallback(), "ajxChangeClearHostLoginInfo", null);
    }

    public static boolean isLoginDataEmpty() {
        // An invalid account returns false, so checkCpIdConsistency treats it as "login info
        // exists". The result is true only for a valid account whose service_LoginData is missing
        // or empty.
        if (!AccountUtil.isAccountValid()) return false;
        KeyValueStore store = ServiceLocator.get(StorageService.class).get("loginServiceData");
        String loginData = store.getString("service_LoginData", null);
        return TextUtils.isEmpty(loginData);
    }

    /**
     * 清除登录token和相关配置
     */
    public static void clearLoginToken() {
        StorageService storageService = ServiceLocator.get(StorageService.class);
        // The store is looked up by the name of StorageType.SharedPreferences. The token is
        // overwritten with an empty string, and the config copy is set to null.
        KeyValueStore store = storageService.get(StorageType.SharedPreferences.toString());
        store.putString("login_token_key", "");

        ConfigService configService = ServiceLocator.get(ConfigService.class);
        ConfigManager configManager = configService.getConfigManager();
        Config config = configManager.getConfig();
        config.put("token", null);
    }

    /**
     * 检查cp_id是否有效
     */
    public static boolean checkCpId(Context context) {
        boolean isLogin = ConfigHolder2.INSTANCE.isLoggedIn();

        // Returns true only when logged in and bundle 2 has status 1, and then either of these
        // holds. First case: code 2 is nonzero and code 3 differs from the current network type.
        // Example: code 2 = 5, code 3 = 1, current network 2 gives true without checking the file.
        // Second case: the login file is missing. When code 2 is 0, the network comparison is
        // skipped.
        if (isLogin && BundleStore.getStatus(2, context) == 1) {
            int batchId = BundleStore.getCode(2, context);
            if (batchId != 0) {
                int bundleNetType = BundleStore.getCode(3, context);
                int netType = NetworkUtil.getNetworkType(context);
                if (bundleNetType != netType) {
                    return true;
                }
            }
            String loginFile = LoginManager.getInstance().getLoginFilePath();
            return !FileUtils.exists(loginFile);
        }
        return false;
    }

    /**
     * 检查cpid有效性
     */
    public static void checkCpIdConsistency() {
        if (isLoginDataEmpty()) {
            ConfigHolder2 holder = ConfigHolder2.INSTANCE;
            if (holder.getCpId().equals(holder.getYyEid())) {
                // The stored cp id is passed as both arguments.
                CpRecorder.INSTANCE.record(holder.getStoredCpId(), holder.getStoredCpId());
                EventReporter.report("cpidEffectiveCheck", "consistent");
            } else {
                EventReporter.report("cpidEffectiveCheck", "inconsistent");

                String loginToken = holder.getLoginToken();
                // With no token, the full logout and reload runs. With a token, only host info and
                // the token are cleared, LoginManager state is kept, and onCpRefresh fires only if
                // the callback implements CpInfoCallback.
                if (loginToken == null) {
                    logoutAndReload();
                } else {
                    clearHostLoginInfo();
                    clearLoginToken();
                    if (holder.getCallback() instanceof CpInfoCallback) {
                        ((CpInfoCallback) holder.getCallback()).onCpRefresh();
                    }
                }
            }
        } else {
            EventReporter.report("cpidEffectiveCheck", "loginInfoExist");
            ConfigHolder2 holder = ConfigHolder2.INSTANCE;
            CpRecorder.INSTANCE.record(holder.getStoredCpId(), holder.getStoredCpId());
        }
    }
}
