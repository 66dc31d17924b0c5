package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bailongma.ajx3.views.Ajx3WebView;
import com.bailongma.webivew.page.WebViewPage;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bundle rules, the app info snapshot, schemes and the web view property. */
@RunWith(RobolectricTestRunner.class)
public class RulesAppInfoSchemeTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void bundleRulesWithRelocateEntries() {
        List<BundleRule> rules = BundleRuleParser.parseBundleRules(ctx,
                "[{\"name\":\"r1\",\"from\":{\"bundleMap\":[{\"name\":\"a\",\"source\":\"x\"}]},\"to\":{\"bundleMap\":[{\"name\":\"b\"},{\"name\":\"c\"}]}}]",
                "[{\"name\":\"c\",\"source\":\"s\"}]");
        assertEquals(2, rules.size());
        assertEquals("a", rules.get(0).from.name);
        assertEquals("x", rules.get(0).from.source);
        assertNull(rules.get(0).to);
        assertEquals("c", rules.get(1).name);
        assertNull(rules.get(1).from.source);
        assertEquals("s", rules.get(1).to.source);
        assertNull(BundleRuleParser.parseBundleRules(ctx, "[{\"from\":{}}]", null));
        assertNull(BundleRuleParser.parseBundleRules(ctx, "x", null));
    }

    @Test
    public void appInfoDetectsVersionChangeAndRunsUpgrade() throws Exception {
        KeyValueStore store = ServiceLocator.get(StorageService.class).get(StorageType.SharedPreferences.toString());
        AppEnvironment.baseUrl = "http://127.0.0.1:1";
        AppInfoUtils.checkVersionChange();
        String first = store.getString("VERSION_CURVERINFO", "");
        assertEquals(AppInfoUtils.buildInfo(ctx), AppInfo.parse(first));
        AppInfoUtils.checkVersionChange();
        assertEquals("", store.getString("VERSION_LASTVERINFO", ""));

        AppInfo old = AppInfo.parse(first);
        old.status = "0";
        store.putString("VERSION_CURVERINFO", old.toString());
        NetworkUtil.saveConfigVersion(ctx, "v");
        AppEnvironment.baseUrl = "http://127.0.0.1:2";
        AppInfoUtils.checkVersionChange();
        assertEquals(old, AppInfo.parse(store.getString("VERSION_LASTVERINFO", "")));
        assertEquals("http://127.0.0.1:2", AppInfo.parse(store.getString("VERSION_CURVERINFO", "")).url);
        for (int i = 0; i < 250 && !NetworkUtil.getCachedVersion(ctx).isEmpty(); i++) Thread.sleep(20);
        assertEquals("", NetworkUtil.getCachedVersion(ctx));
        assertNull(AppInfo.parse(""));
        assertNull(AppInfo.parse("x"));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("1970-01-01 00:00:00", AppInfoUtils.formatTime(0));
        TimeZone.setDefault(zone);
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        info.lastUpdateTime = info.firstInstallTime + 1;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        assertFalse(AppInfoUtils.isFirstInstall());
    }

    @Test
    public void schemesAndSafeWebView() {
        ServiceLocator.get(ConfigStore.class).get(ConfigKey.save_mult_cp.toString()).putString("scheme", "AmapUri");
        AppModule.getAppHost().getConfig().put("appScheme", "cyrivio");
        assertTrue(SchemeUtil.isMultCpScheme("amapuri://x"));
        assertFalse(SchemeUtil.isMultCpScheme("other://x"));
        assertTrue(SchemeUtil.isAppScheme("cyrivio://a"));
        assertEquals("cyrivio://route?x=1", SchemeUtil.toAppScheme("amapuri://route?x=1"));

        Ajx3WebView view = new Ajx3WebView(ctx);
        SafeWebViewProperty property = new SafeWebViewProperty(view, () -> null);
        WebViewPage.setSafeConfig(null);
        property.updateAttribute("src", "https://a.example/x y");
        assertEquals("https://a.example/x%20y", shadowOf(view).getLastLoadedUrl());
        assertEquals("https://a.example/x%20y", view.cachedUrls.get("https://a.example/x y"));
        property.updateAttribute("documentString", "<p>hi</p>");
        assertNull(shadowOf(view).getLastLoadData());
        view.loadUrl("about:blank");
        property.updateAttribute("reload", null);
        assertEquals("https://a.example/x%20y", shadowOf(view).getLastLoadedUrl());

        ServiceLocator.get(ConfigStore.class).get(ConfigKey.safe_url_white_list.toString())
                .putString("white_list", "[{\"url\":\"https://ok.example\",\"effectFlag\":1,\"level\":1}]");
        WebViewPage.setSafeConfig("{\"type\":1}");
        assertEquals(1, property.loadSafeUrl("https://other.example/", 1));
        assertEquals("https://other.example/", shadowOf(view).getLastLoadedUrl());
        assertEquals(2, property.checkWhiteList("https://ok.example/a"));
        List<String> events = ((AnalyticsSink) ServiceLocator.get(AnalyticsTracker.class)).events;
        assertTrue(events.contains("sdk|safectl_invaild_url|{\"url\":\"https:\\/\\/other.example\\/\"}"));

        WebViewPage.setSafeConfig("{\"type\":2,\"whiteList\":[{\"url\":\"https://bad.example\",\"state\":0}]}");
        assertEquals(3, property.loadSafeUrl("https://bad.example/p", 1));
        assertEquals(1, view.jsErrors);
        assertEquals("https://other.example/", shadowOf(view).getLastLoadedUrl());

        SafeWebViewProperty html = new SafeWebViewProperty(view, () -> null);
        html.updateAttribute("documentString", "<p>hi</p>");
        assertEquals("text/html; charset=UTF-8", shadowOf(view).getLastLoadData().mimeType);
    }
}
