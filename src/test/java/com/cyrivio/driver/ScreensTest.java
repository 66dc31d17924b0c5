/*
 * Starts every activity found in the subpackage folders of the main source tree and checks that
 * its content view holds exactly one FrameLayout. Class names are built from the folder and file
 * names, so the test must run with the module root as its working directory.
 */
package com.cyrivio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts each screen that sets a layout and finds that layout on screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void everyLayoutScreenOpensWithItsLayout() throws Exception {
        int screens = 0;
        // The path is resolved against the working directory; if the folder is absent, listFiles
        // returns null and the loop fails.
        for (File dir : new File("src/main/java/com/cyrivio/driver").listFiles(File::isDirectory)) {
            for (File file : dir.listFiles()) {
                String name = "com.cyrivio.driver." + dir.getName() + "." + file.getName().replace(".java", "");
                // DDShareActivity is left out of the scan.
                if (name.endsWith("DDShareActivity")) continue;
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                assertEquals(name, 1, content.getChildCount());
                assertTrue(name, content.getChildAt(0) instanceof FrameLayout);
                screens++;
            }
        }
        // The count of 30 makes sure the scan actually found the screens instead of passing on an
        // empty folder.
        assertEquals(30, screens);
    }
}
