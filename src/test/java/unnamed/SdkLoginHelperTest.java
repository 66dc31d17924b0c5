package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import com.bailongma.ajx3.upgrade.NativeDownLoadPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logout and the cp id checks, through the services registered at the start. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private KeyValueStore store(String name) {
        return ServiceLocator.get(StorageService.class).get(name);
    }

    private List<String> events() {
        return ((AnalyticsSink) ServiceLocator.get(AnalyticsTracker.class)).events;
    }

    @Test
    public void logoutAndReloadClearsLoginAndRelaunches() {
        List<RequestParams> launched = new ArrayList<>();
        ConversationUtils.launcher = (page, params) -> {
            if (page == NativeDownLoadPage.class) launched.add(params);
        };
        store(StorageType.SharedPreferences.toString()).putString("login_token_key", "t");
        AppModule.getAppHost().getConfig().put("token", "t");
        BundleStore.reportState(2, ctx, 1);
        ConfigHolder2.INSTANCE.loggedIn = true;

        SdkLoginHelper.logoutAndReload();

        assertEquals("", store(StorageType.SharedPreferences.toString()).getString("login_token_key", null));
        assertNull(AppModule.getAppHost().getConfig().getString("token"));
        assertTrue(((HostNativeBridge) ServiceLocator.get(NativeBridge.class)).actions.contains("ajxChangeClearHostLoginInfo"));
        assertEquals(1, launched.get(0).values.get("only_load_no_down"));
        assertEquals(0, BundleStore.getStatus(2, ctx));
        assertTrue(LoginManager.getInstance().logoutPending);
        assertFalse(ConfigHolder2.INSTANCE.isLoggedIn());
        assertTrue(events().contains("event|oneAPP|logoutCP HeaderEid: null yyEid:null"));
    }

    @Test
    public void cpIdChecksAnswerFromStoredData() throws Exception {
        ConfigHolder2 holder = ConfigHolder2.INSTANCE;
        holder.loggedIn = true;
        BundleStore.reportState(2, ctx, 1);
        assertTrue(SdkLoginHelper.checkCpId(ctx));
        File login = new File(LoginManager.getInstance().getLoginFilePath());
        login.getParentFile().mkdirs();
        assertTrue(login.createNewFile());
        assertFalse(SdkLoginHelper.checkCpId(ctx));
        BundleStore.reportState(2, ctx, -1);
        assertFalse(SdkLoginHelper.checkCpId(ctx));

        assertTrue(SdkLoginHelper.isLoginDataEmpty());
        holder.cpId = holder.yyEid = "e1";
        holder.storedCpId = "s1";
        SdkLoginHelper.checkCpIdConsistency();
        assertTrue(events().contains("event|cpidEffectiveCheck|consistent"));
        assertEquals("s1", ctx.getSharedPreferences("cp_record", 0).getString("cp_id", null));

        store("loginServiceData").putString("service_LoginData", "d");
        assertFalse(SdkLoginHelper.isLoginDataEmpty());
        holder.loggedIn = false;
        assertFalse(SdkLoginHelper.isLoginDataEmpty());
        assertFalse(SdkLoginHelper.checkCpId(ctx));
    }
}
