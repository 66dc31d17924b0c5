/*
 * Covers the picture viewer dialog's paging, image loading and delete flow, the dispatch of dialog
 * show and dismiss events to registered listeners, and the floating window singleton's show,
 * update, move and dismiss. Images are real 8 by 8 PNGs written to the cache directory. The main
 * looper is idled so loading and window changes finish before the assertions run.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.autonavi.minimap.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture viewer, dialog events and the floating window. */
@RunWith(RobolectricTestRunner.class)
public class PicViewerDialogTest {
    /**
     * JUnit creates a new test instance, and so a fresh activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void viewerPagesLoadsAndDeletes() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File f = new File(activity.getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
        }
        List<String> removed = new ArrayList<>();
        PicViewerDialog d = new PicViewerDialog(activity, paths, new PicViewerDialog.PicViewerListener() {
            public void onPathRemoved(String path) { removed.add(path); }
            public void onPositionRemoved(int pos) { removed.add("#" + pos); }
        }, 2);
        d.show();
        // Images load asynchronously; two seconds of looper time lets all three pages get their
        // drawables.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TextView title = d.findViewById(R.id.title_text_name);
        assertEquals("2/3", title.getText().toString());
        ViewPager pager = d.findViewById(R.id.error_pic_horizontal_pager);
        assertEquals(1, pager.getCurrentItem());
        // All three pages are children at once, none held back.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }

        View footer = d.findViewById(R.id.delete_footer);
        // The right title button shows the delete footer.
        d.findViewById(R.id.title_btn_right).performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        d.findViewById(R.id.footer_delete_btn).performClick();
        // Deleting reports both the path and the 0-based position. The title then becomes 2/2 and
        // the footer hides.
        assertEquals(Arrays.asList(paths.get(1), "#1"), removed);
        assertEquals("2/2", title.getText().toString());
        assertEquals(View.GONE, footer.getVisibility());
        // With the footer hidden, a second click removes nothing.
        d.findViewById(R.id.footer_delete_btn).performClick();
        assertEquals(2, removed.size());
        d.dismiss();

        // Without a listener both delete controls are hidden.
        PicViewerDialog plain = new PicViewerDialog(activity, paths, null, 1);
        assertEquals(View.GONE, plain.findViewById(R.id.title_btn_right).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.footer_delete_btn).getVisibility());
    }

    @Test
    public void dialogEventsReachEveryListener() {
        List<String> events = new ArrayList<>();
        DialogListener recorder = new DialogListener() {
            public void onDialogShow(WeakReference<? extends Dialog> dialog) { events.add("show " + dialog.get().isShowing()); }
            public void onDialogDismiss(WeakReference<? extends Dialog> dialog) { events.add("dismiss " + dialog.get().isShowing()); }
        };
        // A null entry checks that dispatch skips null listeners without failing.
        DialogEventDispatcher.listeners.add(null);
        DialogEventDispatcher.listeners.add(recorder);
        try {
            PicViewerDialog d = new PicViewerDialog(activity, new ArrayList<>(Arrays.asList("/none.png")), null, 1);
            d.show();
            d.dismiss();
        } finally {
            // listeners is static; clearing it keeps other tests unaffected.
            DialogEventDispatcher.listeners.clear();
        }
        // show is dispatched once the dialog is showing, and dismiss once it has stopped.
        assertEquals(Arrays.asList("show true", "dismiss false"), events);
    }

    @Test
    public void floatWindowShowsUpdatesMovesAndDismisses() {
        FloatWindowManager m = FloatWindowManager.getInstance();
        // An application context does not show the window.
        m.show(activity.getApplicationContext(), "x");
        assertFalse(m.isWindowShowing());
        m.show(activity, "Navigating");
        // A second show while the first is pending is ignored, so the text stays Navigating.
        m.show(activity, "ignored");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.isWindowShowing());
        FloatWindow w = m.window;
        assertTrue(w.textView.isAttachedToWindow());
        assertEquals("Navigating", w.textView.getText().toString());
        m.setMessage("Arrived");
        m.updatePosition(10, 20);
        assertEquals("Arrived", w.textView.getText().toString());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.textView.getLayoutParams();
        // updatePosition writes x and y straight into the window's layout params.
        assertEquals(10 + "," + 20, lp.x + "," + lp.y);
        m.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(m.isWindowShowing());
        // Once the looper runs, dismiss detaches the view and clears the showing state.
        assertFalse(w.textView.isAttachedToWindow());
    }
}
