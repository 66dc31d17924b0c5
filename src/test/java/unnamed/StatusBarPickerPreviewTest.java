package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.minimap.common.R;
import com.bailongma.jsaction.JavaScriptMethods;
import com.bailongma.webivew.page.WebViewPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The picker, status bar actions, preview size. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarPickerPreviewTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pickerFiltersAndReadsSelection() {
        PickerBuilder picker = PickerBuilder.from(activity);
        // createFilter hands back a SelectionBuilder that keeps both the picker it came from and
        // the requested mime set.
        SelectionBuilder selection = picker.createFilter(EnumSet.of(MediaMimeType.JPEG, MediaMimeType.PNG));
        assertSame(activity, selection.picker.getActivity());
        assertEquals(EnumSet.of(MediaMimeType.JPEG, MediaMimeType.PNG), selection.mimeTypes);
        Intent result = new Intent().putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")));
        assertEquals(Arrays.asList("/sdcard/a.jpg"), PickerBuilder.getSelectedPaths(result));
        // An intent without the "extra_result_selection_path" list gives null, not an empty list.
        assertNull(PickerBuilder.getSelectedPaths(new Intent()));
    }

    @Test
    public void statusBarHeightAndColourActions() throws Exception {
        // Looks the platform dimen up by name, so the expected height follows whatever
        // Robolectric's resources define.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(id), StatusBarUtils.getStatusBarHeight(activity));

        FrameLayout content = new FrameLayout(activity);
        View bar = new View(activity);
        // The bar carries R.id.statusBar, the id whose background the test later reads.
        bar.setId(R.id.statusBar);
        content.addView(bar);
        // One-element arrays let the anonymous classes below see the page and active flag that the
        // test swaps later.
        Object[] page = {new WebViewPage(content)};
        boolean[] active = {true};
        List<JSONObject> replies = new ArrayList<>();
        JavaScriptMethods js = new JavaScriptMethods() {
            public void callJs(String callbackId, String json) {
                // Each reply is parsed and tagged with its callback id so that whole replies can
                // be compared.
                try { replies.add(new JSONObject(json).put("id", callbackId)); } catch (Exception e) { throw new AssertionError(e); }
            }
            public JsActionContext getJsActionContext() {
                return new JsActionContext() {
                    public boolean isActive() { return active[0]; }
                    public Object getPage() { return page[0]; }
                };
            }
        };
        SetStatusBarColorAction action = new SetStatusBarColorAction();
        action.setJsMethods(js);
        JsCallback cb = new JsCallback("c1", "setStatusBar");
        action.execute(new JSONObject("{\"statusBarBgColor\":\"#F00\"}"), cb);
        // "#F00" is the short form of opaque red, which gives 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) bar.getBackground()).getColor());
        // An empty colour still replies, with success false (replies.get(1)).
        action.execute(new JSONObject("{\"statusBarBgColor\":\"\"}"), cb);
        // A page that is not a WebViewPage also replies with failure (replies.get(2)).
        page[0] = new BasePage();
        action.execute(new JSONObject("{\"statusBarBgColor\":\"#F00\"}"), cb);
        active[0] = false;
        action.execute(new JSONObject("{\"statusBarBgColor\":\"#F00\"}"), cb);
        // Four calls give three replies. The call made while the context is inactive sends
        // nothing.
        assertEquals(3, replies.size());
        // The "_action" value comes from the callback's second constructor argument.
        assertEquals("{\"_action\":\"setStatusBar\",\"setStatusBarBgColorSuccess\":true,\"id\":\"c1\"}", replies.get(0).toString());
        assertFalse(replies.get(1).getBoolean("setStatusBarBgColorSuccess"));
        assertFalse(replies.get(2).getBoolean("setStatusBarBgColorSuccess"));

        DeprecatedNoOpAction noOp = new DeprecatedNoOpAction();
        noOp.setJsMethods(js);
        active[0] = true;
        noOp.execute(new JSONObject("{\"statusBarBgColor\":\"#F00\"}"), cb);
        // The deprecated action sends no reply, even with an active context and a valid colour.
        assertEquals(3, replies.size());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void previewSizeFollowsScreenAndLimit() {
        // At xxhdpi (3x), 360x800 dp is 1080x2400 px, and the expected size is 1080x1920.
        assertEquals(new Size(1080, 1920), PreviewSizeCalculator.getPreviewSize(RuntimeEnvironment.getApplication()));
        // setQualifiers replaces the @Config qualifiers for the rest of the method. 800x360 dp is
        // 2400x1080 px, which is expected to give 1920x1080.
        RuntimeEnvironment.setQualifiers("w800dp-h360dp-xxhdpi");
        assertEquals(new Size(1920, 1080), PreviewSizeCalculator.getPreviewSize(RuntimeEnvironment.getApplication()));
        // At xhdpi (2x), 600x800 dp is 1200x1600 px, which is expected to give 1080x1440.
        RuntimeEnvironment.setQualifiers("w600dp-h800dp-xhdpi");
        assertEquals(new Size(1080, 1440), PreviewSizeCalculator.getPreviewSize(RuntimeEnvironment.getApplication()));
    }
}
