/*
 * Drives the share, messaging and crypto entry points inside a Robolectric application whose
 * package manager is fed fake installs, so each client check can be made to pass or fail. Before
 * each test, setUp clears the process-wide DingTalk share API and opens the launcher screen. The
 * results list gathers every listener callback as code:message text, so one assertion checks a
 * whole sequence. The tests cover the DingTalk share checks and its callback screen, WeChat mini
 * program launches and send results through a fake content provider, group chat callbacks, the
 * script bridge's broadcasts, connection and scheme routing, and the crypto and SG helpers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.autonavi.minimap.ajx3.Ajx;
import com.bailongma.business.jni.SGImp;
import com.cyrivio.driver.DriverApplication;
import com.cyrivio.driver.db29.Db29Activity;
import com.cyrivio.driver.ddshare.DDShareActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** DingTalk share and its callback screen, WeChat mini programs, group chats, script messages, crypto. */
// The WeChat SDK's classes come without stack map frames; Robolectric's instrumentation computes them.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class ShareMessagingCryptoTest {
    private Application app;
    /**
     * Filled by the listeners in each test, in call order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The DingTalk client is a process singleton: each test registers it anew on its own application.
        AppContextManager.getInstance().dingTalkClient.shareApi = null;
        // the share runs on the screen the user is on: the launcher, opened as the host opens it
        Robolectric.buildActivity(Db29Activity.class).setup();
    }

    /**
     * Registers a package with the given long version code and optional meta-data, seen through
     * the package manager; the later steps rely on a second install of the same name moving it to
     * the new version.
     */
    private void install(String pkg, long version, Bundle meta) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = meta;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds a share of url with a fixed title and content, whose listener records code:message
     * into results.
     */
    private DingTalkShare share(String url) {
        ShareModel.ShareParams params = new ShareModel.ShareParams();
        params.url = url;
        params.title = "Trip";
        params.content = "Order 42";
        DingTalkShare share = new DingTalkShare(params);
        share.listener = (code, msg) -> results.add(code + ":" + msg);
        return share;
    }

    @Test
    public void dingTalkShareSendsWebPageOrReportsWhy() {
        assertTrue(app instanceof DriverApplication);
        // With no DingTalk package installed, the share shows an alert with the install message
        // and reports -2.
        share("https://example.org/p/1").doShare();
        String missing = app.getString(com.bailongma.share.core.R.string.share_pls_install_dingding);
        assertEquals(missing, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A version one below the minimum gives the version alert, reports -2 and starts no
        // activity.
        install(DDShareApiFactory.DD_PACKAGE, DDShareApiFactory.MIN_SHARE_VERSION - 1, null);
        share("https://example.org/p/1").doShare();
        assertEquals(app.getString(com.bailongma.share.core.R.string.share_check_dingding_version),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        install(DDShareApiFactory.DD_PACKAGE, DDShareApiFactory.MIN_SHARE_VERSION, null);
        // At the minimum version an empty url is refused with a toast and -2, and a url one
        // character longer than MAX_URL_LENGTH after the scheme gives the generic error toast and
        // -1.
        share("").doShare();
        assertEquals("钉钉分享链接不能为空", ShadowToast.getTextOfLatestToast());
        char[] longUrl = new char[DDShareApiFactory.MAX_URL_LENGTH + 1];
        Arrays.fill(longUrl, 'a');
        share("https://" + new String(longUrl)).doShare();
        assertEquals(app.getString(com.bailongma.share.core.R.string.puberr), ShadowToast.getTextOfLatestToast());
        // Only a valid url reaches DingTalk: the started intent targets its package and carries
        // url, title and content as extras, and this share adds no entry to results because its
        // answer comes later through the callback screen.
        share("https://example.org/p/1").doShare();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(DDShareApiFactory.DD_PACKAGE, sent.getPackage());
        assertEquals("https://example.org/p/1", sent.getStringExtra(DDShareApiFactory.EXTRA_URL));
        assertEquals("Trip", sent.getStringExtra(DDShareApiFactory.EXTRA_TITLE));
        assertEquals("Order 42", sent.getStringExtra(DDShareApiFactory.EXTRA_CONTENT));
        assertEquals(Arrays.asList("-2:" + missing, "-2:" + app.getString(com.bailongma.share.core.R.string.share_check_dingding_version),
                "-2:share url is null", "-1:" + app.getString(com.bailongma.share.core.R.string.puberr)), results);
    }

    @Test
    public void shareCallbackScreenAnswersTheShareAndFinishes() {
        // The share is sent first so the client has a pending listener to answer.
        install(DDShareApiFactory.DD_PACKAGE, DDShareApiFactory.MIN_SHARE_VERSION, null);
        share("https://example.org/p/1").doShare();
        Intent answer = new Intent(app, DDShareActivity.class)
                .putExtra(DDShareApiFactory.EXTRA_ERR_CODE, 0).putExtra(DDShareApiFactory.EXTRA_ERR_STR, "ok");
        // The callback screen takes the shared DingTalk client as its delegate, which passes error
        // code 0 and its text to the share listener; the screen then finishes and leaves no stats
        // pending.
        ActivityController<DDShareActivity> c = Robolectric.buildActivity(DDShareActivity.class, answer).setup();
        assertSame(AppContextManager.getInstance().dingTalkClient, c.get().delegate);
        assertTrue(c.get().isFinishing());
        assertEquals(Arrays.asList("0:ok"), results);
        assertTrue(StatsLogger.getInstance().pending.isEmpty());
        // A cancel in DingTalk comes back too, and a request from DingTalk leaves the screen open.
        answer.putExtra(DDShareApiFactory.EXTRA_ERR_CODE, -2).putExtra(DDShareApiFactory.EXTRA_ERR_STR, "cancel");
        assertTrue(Robolectric.buildActivity(DDShareActivity.class, answer).setup().get().isFinishing());
        assertEquals("-2:cancel", results.get(1));
        Intent request = new Intent(app, DDShareActivity.class).putExtra("dd_req", 1);
        assertTrue(!Robolectric.buildActivity(DDShareActivity.class, request).setup().get().isFinishing());
    }

    /**
     * Answers the SDK's provider queries with an empty cursor and logs each one as its last path
     * segment plus the selection args, which shows what a launch sent.
     */
    public static class FakeWeChat extends ContentProvider {
        /**
         * Static so the test can read what the provider instance created by Robolectric recorded.
         */
        static final List<String> queries = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            queries.add(uri.getLastPathSegment() + Arrays.asList(args));
            return new MatrixCursor(new String[]{"r"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void weChatMiniProgramLaunchesOrAnswersWhyNot() {
        WeChatMiniProgramHandler handler = new WeChatMiniProgramHandler();
        AdRequestListener listener = (code, msg, data) -> results.add(code + ":" + msg + ":" + data);
        // Each call below fails at a later check: with no API object it gives -1 init failed, with
        // no WeChat package -100, with an OPEN_SDK_VERSION meta value one below 620757000 -5 not
        // support, and with an empty user name -1.
        handler.launchMiniProgram("gh_1", "pages/a", 2, listener);
        handler.wxApi = WXAPIFactory.createWXAPI(app, "wx_app", false);
        handler.launchMiniProgram("gh_1", "pages/a", 2, listener);
        Bundle meta = new Bundle();
        meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 620757000 - 1);
        install("com.tencent.mm", 1, meta);
        handler.launchMiniProgram("gh_1", "pages/a", 2, listener);
        meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 620757000);
        install("com.tencent.mm", 1, meta);
        handler.launchMiniProgram("", "pages/a", 2, listener);
        // With the provider registered at that authority, the launch goes through as one query
        // carrying the app id, user name, path with its query, the number 2 and an empty last
        // argument.
        Robolectric.setupContentProvider(FakeWeChat.class, "com.tencent.mm.sdk.comm.provider");
        handler.launchMiniProgram("gh_1", "pages/a?x=1", 2, listener);
        assertEquals(Arrays.asList("launchWXMiniprogram[wx_app, gh_1, pages/a?x=1, 2, ]"), FakeWeChat.queries);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"ok\":1}";
        // A launch response is reported as code 0, with its extMsg as the data.
        handler.onResp(resp);
        assertEquals(Arrays.asList("-1:init failed:", "-100:微信未安装:", "-5:not support:",
                "-1:userName not null:", "0:null:{\"ok\":1}"), results);
    }

    @Test
    public void weChatSendResultReachesTheLatestSendCallback() {
        WeChatMiniProgramHandler handler = new WeChatMiniProgramHandler();
        // With no API object the send fails at once with init failed, yet its callback still
        // receives the later send response's code, text and transaction.
        handler.sendRequest(new SendMessageToWX.Req(), (code, msg, data) -> results.add(code + ":" + msg + ":" + data));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -2;
        resp.errStr = "cancel";
        resp.transaction = "t1";
        handler.onResp(resp);
        assertEquals(Arrays.asList("-1:init failed:", "-2:cancel:t1"), results);
    }

    @Test
    public void groupChatResultReachesTheCallback() {
        AIMConversation conv = new AIMConversation();
        GroupCreateCallback callback = new GroupCreateCallback() {
            @Override public void onError(ErrorResult e) { results.add(e.code + ":" + e.message); }
            @Override public void onSuccess(ConversationResult r) { results.add(r.conversation == conv ? "conv" : "?"); }
        };
        // The listener passes the AIM failure's code and text on as an ErrorResult and, on
        // success, passes the same conversation object on.
        GroupCreateListener listener = new GroupCreateListener(callback);
        listener.OnFailure(new AIMError(1001, "denied"));
        listener.OnSuccess(conv);
        assertEquals(Arrays.asList("1001:denied", "conv"), results);
    }

    @Test
    public void scriptMessagesBroadcastConnectAndRouteSchemes() {
        AjxMessageBridge bridge = AjxMessageBridge.getInstance();
        List<Object> got = new ArrayList<>();
        // Receivers are kept by event and owner; the one registered for a null event gets nothing
        // from a broadcast of e, and removing by owner drops both, so the second broadcast reaches
        // no one.
        bridge.addBroadcastReceiver("e", "page1", args -> got.addAll(Arrays.asList(args)));
        bridge.addBroadcastReceiver(null, "page1", args -> got.add("never"));
        bridge.broadcast("e", 1, "x");
        bridge.removeReceiversByOwner("page1");
        bridge.broadcast("e", 2);
        assertEquals(Arrays.asList(1, "x"), got);

        // A second connect reuses the same connection object and only updates its expire value,
        // from 3600 to 60.
        bridge.connect(3600);
        com.bailongma.common.PersistentConnection first = bridge.connection;
        bridge.connect(60);
        assertSame(first, bridge.connection);
        assertEquals(60, first.expire);

        List<Object> routed = new ArrayList<>();
        bridge.addBroadcastReceiver(SchemeRouter.EVENT_ROUTE_SCHEME, "router", args -> routed.add(args[0]));
        bridge.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://a")));
        bridge.registerSchemeReceiver();
        assertTrue(routed.isEmpty());
        Ajx.getInstance().sendMessage("_js_ready_to_route_scheme", null);
        bridge.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://b")));
        assertEquals(Arrays.asList("app://a", "app://b"), routed);
    }

    @Test
    public void cryptoDecryptsWhatItEncryptsAndSgHelperPassesThrough() {
        // The sealed form must differ from the input and decrypt back, the keyed pair must
        // round-trip with the same key, and decryptString undoes transformBytes.
        String sealed = CryptoHelper.encryptString("abc");
        assertNotEquals("abc", sealed);
        assertEquals("abc", CryptoHelper.decryptStringCopy(sealed));
        String keyed = CryptoHelper.encryptWithKey("abc", "k");
        assertEquals("abc", CryptoHelper.decryptWithKey(keyed, "k"));
        assertEquals("xy", CryptoHelper.decryptString(new String(CryptoHelper.transformBytes("xy".getBytes()))));

        // Without an implementation set, encrypt returns its input unchanged; once one is set,
        // both calls go to it, and the final null clears it for later tests.
        assertEquals("abc", SgHelper.encrypt("abc"));
        SgHelper.setImplementation(new SGImp() {
            @Override public String encrypt(String d) { return new StringBuilder(d).reverse().toString(); }
            @Override public String encryptSegment(String d, int f, int m) { return d.substring(f, m); }
        });
        assertArrayEquals(new String[]{"cba", "b"}, new String[]{SgHelper.encrypt("abc"), SgHelper.encryptSegment("abc", 1, 2)});
        SgHelper.setImplementation(null);
    }
}
