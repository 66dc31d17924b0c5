/*
 * Exercises the app helpers one by one: bundle rule parsing, version-change detection, schemes and
 * the safe web view, the upload byte budget, order reports, cache strategies, logout and the cp-id
 * checks. Events sent to the analytics tracker are collected as strings of the form
 * kind|name|payload in AnalyticsSink, and several checks search that list. State is shared through
 * ServiceLocator stores, AppModule's host config and the ConfigHolder2 singleton, so each test
 * writes the values its checks depend on before calling the code under test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bailongma.ajx3.upgrade.NativeDownLoadPage;
import com.bailongma.ajx3.views.Ajx3WebView;
import com.bailongma.webivew.page.WebViewPage;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login, bundle rules, app info, schemes, web view, upload budget, reports. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The tracker registered for tests is an AnalyticsSink, and its events list is the one the
     * code under test writes to.
     */
    private final List<String> events = ((AnalyticsSink) ServiceLocator.get(AnalyticsTracker.class)).events;

    @Test
    public void bundleRulesWithRelocateEntries() {
        // Trace: rule r1 maps bundle a (source x) to b and c. Because c appears in the relocate
        // list with source s, a second rule named c is produced with to.source "s" and no from
        // source, while r1 keeps from.source "x" and has no to.
        List<BundleRule> rules = BundleRuleParser.parseBundleRules(ctx,
                "[{\"name\":\"r1\",\"from\":{\"bundleMap\":[{\"name\":\"a\",\"source\":\"x\"}]},\"to\":{\"bundleMap\":[{\"name\":\"b\"},{\"name\":\"c\"}]}}]",
                "[{\"name\":\"c\",\"source\":\"s\"}]");
        assertEquals("x", rules.get(0).from.source);
        assertNull(rules.get(0).to);
        assertEquals("c", rules.get(1).name);
        assertNull(rules.get(1).from.source);
        assertEquals("s", rules.get(1).to.source);
        // A rule with no name, and input that is not JSON, both give null rather than an empty
        // list.
        assertNull(BundleRuleParser.parseBundleRules(ctx, "[{\"from\":{}}]", null));
        assertNull(BundleRuleParser.parseBundleRules(ctx, "x", null));
    }

    @Test
    public void appInfoDetectsVersionChangeAndRunsUpgrade() throws Exception {
        KeyValueStore store = ServiceLocator.get(StorageService.class).get(StorageType.SharedPreferences.toString());
        // The base URL points at an unused local port, so version-change checks run without
        // reaching a real server.
        AppEnvironment.baseUrl = "http://127.0.0.1:1";
        // The first run stores the current build info under VERSION_CURVERINFO.
        AppInfoUtils.checkVersionChange();
        AppInfo old = AppInfo.parse(store.getString("VERSION_CURVERINFO", ""));
        assertEquals(AppInfoUtils.buildInfo(ctx), old);
        // A second run with unchanged info records no previous version.
        AppInfoUtils.checkVersionChange();
        assertEquals("", store.getString("VERSION_LASTVERINFO", ""));

        // Changing status and the base URL makes the stored info differ from the current build.
        // The saved config version lets the test see that the upgrade step clears it.
        old.status = "0";
        store.putString("VERSION_CURVERINFO", old.toString());
        NetworkUtil.saveConfigVersion(ctx, "v");
        AppEnvironment.baseUrl = "http://127.0.0.1:2";
        // On a change, the old info moves to VERSION_LASTVERINFO and the current info takes the
        // new URL.
        AppInfoUtils.checkVersionChange();
        assertEquals(old, AppInfo.parse(store.getString("VERSION_LASTVERINFO", "")));
        assertEquals("http://127.0.0.1:2", AppInfo.parse(store.getString("VERSION_CURVERINFO", "")).url);
        // The cached version is cleared off the calling thread, so the test polls for up to 250 ×
        // 20 ms = 5 s.
        for (int i = 0; i < 250 && !NetworkUtil.getCachedVersion(ctx).isEmpty(); i++) Thread.sleep(20);
        assertEquals("", NetworkUtil.getCachedVersion(ctx));

        TimeZone zone = TimeZone.getDefault();
        // The zone is forced to UTC so that time zero formats to the expected fixed text; the
        // previous zone is restored right after.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("1970-01-01 00:00:00", AppInfoUtils.formatTime(0));
        TimeZone.setDefault(zone);
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        // A last-update time different from the first-install time makes isFirstInstall false.
        info.lastUpdateTime = info.firstInstallTime + 1;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        assertFalse(AppInfoUtils.isFirstInstall());
    }

    @Test
    public void schemesAndSafeWebView() {
        // The stored scheme differs in case from the URI below, so the check matches without
        // regard to case.
        ServiceLocator.get(ConfigStore.class).get(ConfigKey.save_mult_cp.toString()).putString("scheme", "AmapUri");
        AppModule.getAppHost().getConfig().put("appScheme", "cyrivio");
        assertTrue(SchemeUtil.isMultCpScheme("amapuri://x"));
        assertTrue(SchemeUtil.isAppScheme("cyrivio://a"));
        // toAppScheme swaps only the scheme and keeps the path and query.
        assertEquals("cyrivio://route?x=1", SchemeUtil.toAppScheme("amapuri://route?x=1"));

        Ajx3WebView view = new Ajx3WebView(ctx);
        SafeWebViewProperty property = new SafeWebViewProperty(view, () -> null);
        WebViewPage.setSafeConfig("{\"type\":0}");
        // Under type 0, a src containing a space is cached under the raw text and mapped to its
        // percent-encoded form.
        property.updateAttribute("src", "https://a.example/x y");
        assertEquals("https://a.example/x%20y", view.cachedUrls.get("https://a.example/x y"));
        property.updateAttribute("documentString", "<p>hi</p>");
        // With this property and config, documentString loads no data.
        assertNull(shadowOf(view).getLastLoadData());
        view.loadUrl("about:blank");
        // reload loads the cached src again, even though another URL was loaded in between.
        property.updateAttribute("reload", null);
        assertEquals("https://a.example/x%20y", shadowOf(view).getLastLoadedUrl());

        ServiceLocator.get(ConfigStore.class).get(ConfigKey.safe_url_white_list.toString())
                .putString("white_list", "[{\"url\":\"https://ok.example\",\"effectFlag\":1,\"level\":1}]");
        WebViewPage.setSafeConfig("{\"type\":1}");
        // Under type 1, a URL not on the white list returns 1 but is still loaded, and an
        // invalid-URL event is logged.
        assertEquals(1, property.loadSafeUrl("https://other.example/", 1));
        assertEquals("https://other.example/", shadowOf(view).getLastLoadedUrl());
        // A URL under a listed prefix returns 2.
        assertEquals(2, property.checkWhiteList("https://ok.example/a"));
        assertTrue(events.contains("sdk|safectl_invaild_url|{\"url\":\"https:\\/\\/other.example\\/\"}"));

        WebViewPage.setSafeConfig("{\"type\":2,\"whiteList\":[{\"url\":\"https://bad.example\",\"state\":0}]}");
        // Under type 2, a listed URL with state 0 returns 3, counts one JS error and is not
        // loaded: the last loaded URL is unchanged.
        assertEquals(3, property.loadSafeUrl("https://bad.example/p", 1));
        assertEquals(1, view.jsErrors);
        assertEquals("https://other.example/", shadowOf(view).getLastLoadedUrl());
        new SafeWebViewProperty(view, () -> null).updateAttribute("documentString", "<p>hi</p>");
        // A new property under type 2 loads documentString as UTF-8 HTML.
        assertEquals("text/html; charset=UTF-8", shadowOf(view).getLastLoadData().mimeType);
    }

    @Test
    public void uploadBudgetCroReportsAndCachePolicies() {
        ByteBudgetPolicy policy = new ByteBudgetPolicy(true, null, 0, 1000);
        // With a start of 0 and a limit of 1000, the first check allows an upload and the next
        // refuses, until setForced allows one again.
        assertTrue(policy.shouldUpload());
        assertFalse(policy.shouldUpload());
        policy.setForced(true);
        assertTrue(policy.shouldUpload());
        policy.addBytes(1001);
        // Adding 1001 bytes, more than the 1000 limit, refuses even when forced; a start of 1000
        // with a limit of 1000 refuses from the outset.
        assertFalse(policy.shouldUpload());
        assertFalse(new ByteBudgetPolicy(true, null, 1000, 1000).shouldUpload());

        events.clear();
        CroActiveReporter reporter = new CroActiveReporter();
        reporter.setActiveCode(3);
        reporter.reportFailureDefault("o1");
        reporter.reportFailure("o2", 4);
        reporter.reportSuccess("o3");
        reporter.reportSuccess("o4");
        // Four reports yield three events. The last one carries activeCode=8 even though
        // setActiveCode set 3.
        assertEquals(3, events.size());
        assertTrue(events.get(0).contains("orderId=o1") && events.get(0).contains("activeCode=3"));
        assertTrue(events.get(2).contains("orderId=o4") && events.get(2).contains("activeCode=8"));

        // REMOTE_ONLY accepts a transformed local resource but not a source resource read from the
        // data disk cache.
        assertTrue(CacheStrategy.REMOTE_ONLY.isResourceCacheable(false, DataSource.LOCAL, ResourceState.TRANSFORMED));
        assertFalse(CacheStrategy.REMOTE_ONLY.isResourceCacheable(true, DataSource.DATA_DISK_CACHE, ResourceState.SOURCE));
        assertFalse(CacheStrategy.ALL_EXCEPT_CACHE.isDataCacheable(DataSource.MEMORY_CACHE));
        assertFalse(CacheStrategy.NONE.isDataCacheable(DataSource.REMOTE));
    }

    private KeyValueStore store(String name) {
        return ServiceLocator.get(StorageService.class).get(name);
    }

    @Test
    public void logoutAndReloadClearsLoginAndRelaunches() {
        // The test seeds every piece of login state (stored token, host config token, bundle
        // state, holder flag) so it can check that the logout clears or resets each one.
        HostPageLauncher launcher = (HostPageLauncher) ConversationUtils.getLauncher();
        KeyValueStore prefs = store(StorageType.SharedPreferences.toString());
        prefs.putString("login_token_key", "t");
        AppModule.getAppHost().getConfig().put("token", "t");
        BundleStore.reportState(2, ctx, 1);
        ConfigHolder2.INSTANCE.loggedIn = true;

        SdkLoginHelper.logoutAndReload();

        // The stored token is overwritten with an empty string, not removed, while the host config
        // token becomes null.
        assertEquals("", prefs.getString("login_token_key", null));
        assertNull(AppModule.getAppHost().getConfig().getString("token"));
        assertTrue(((HostNativeBridge) ServiceLocator.get(NativeBridge.class)).actions.contains("ajxChangeClearHostLoginInfo"));
        // The relaunch opens only NativeDownLoadPage, with only_load_no_down set to 1.
        assertEquals(List.of(NativeDownLoadPage.class), launcher.pages);
        assertEquals(1, launcher.params.get(0).values.get("only_load_no_down"));
        assertEquals(0, BundleStore.getStatus(2, ctx));
        assertTrue(LoginManager.getInstance().logoutPending);
        assertTrue(events.contains("event|oneAPP|logoutCP HeaderEid: null yyEid:null"));
    }

    @Test
    public void cpIdChecksAnswerFromStoredData() throws Exception {
        ConfigHolder2 holder = ConfigHolder2.INSTANCE;
        holder.loggedIn = true;
        BundleStore.reportState(2, ctx, 1);
        // With a logged-in holder, bundle state 1 and no login file, the check passes. Creating
        // the login file, or setting the state to -1, makes it fail.
        assertTrue(SdkLoginHelper.checkCpId(ctx));
        File login = new File(LoginManager.getInstance().getLoginFilePath());
        // The parent folders must exist, or createNewFile throws.
        login.getParentFile().mkdirs();
        assertTrue(login.createNewFile());
        assertFalse(SdkLoginHelper.checkCpId(ctx));
        BundleStore.reportState(2, ctx, -1);
        assertFalse(SdkLoginHelper.checkCpId(ctx));

        assertTrue(SdkLoginHelper.isLoginDataEmpty());
        holder.cpId = holder.yyEid = "e1";
        holder.storedCpId = "s1";
        // When cpId equals yyEid, the check logs "consistent" and writes storedCpId into the
        // "cp_record" preferences.
        SdkLoginHelper.checkCpIdConsistency();
        assertTrue(events.contains("event|cpidEffectiveCheck|consistent"));
        assertEquals("s1", ctx.getSharedPreferences("cp_record", 0).getString("cp_id", null));

        // isLoginDataEmpty looks at service_LoginData in the loginServiceData store.
        store("loginServiceData").putString("service_LoginData", "d");
        assertFalse(SdkLoginHelper.isLoginDataEmpty());
    }
}
