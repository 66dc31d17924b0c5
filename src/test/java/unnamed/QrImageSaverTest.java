/*
 * Verifies the QR image saver singleton. A data-URL image is decoded and scanned off the main
 * thread, a two-item menu is shown, and choosing recognition reports a JSON status to the JS
 * callback. It also checks saving bitmaps through MediaStore, and saving below Android Q as files
 * with media scanner broadcasts. All reports go through one JavaScriptMethods stub that adds the
 * callback id to each JSON, so sent holds results in call order.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.autonavi.minimap.common.R;
import com.bailongma.jsaction.JavaScriptMethods;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** QR recognition off the main thread, and saving through MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class QrImageSaverTest {
    @Test
    public void scanRecognisesQrAndSaveReportsStatus() throws Exception {
        // The QR code is rendered into a real PNG with java.awt, giving the scan something
        // decodable.
        BitMatrix matrix = new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules are black, all others white.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        List<JSONObject> sent = new ArrayList<>();
        QrImageSaver saver = QrImageSaver.getInstance();
        saver.setCallbacks(new JavaScriptMethods() {
            public void callJs(String id, String json) {
                try { sent.add(new JSONObject(json).put("id", id)); } catch (Exception e) { throw new AssertionError(e); }
            }
            public JsActionContext getJsActionContext() { return null; }
        }, new JsCallback("cb1", "saveImg"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        saver.startScan(activity, "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        // Scanning runs on another thread. The loop polls up to 200 times at 50 ms, idling the
        // looper so the posted menu can appear.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.lv_cutom_dialog);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the recognition entry. Choosing it reports type 2, status 1 and the
        // decoded text, then closes the menu.
        list.performItemClick(null, 1, 1);
        assertEquals("{\"_action\":\"saveImg\",\"type\":2,\"status\":1,\"content\":\"hello\",\"id\":\"cb1\"}", sent.get(0).toString());
        assertFalse(menu.isShowing());

        // A URL neither data nor http does not rescan the last picture.
        saver.startScan(activity, "file:///none.png");
        // Half a second is allowed for any scan to appear; the latest dialog must still be the
        // first menu.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(menu, ShadowDialog.getLatestDialog());

        // Robolectric's FakeMediaProvider numbers the inserted pictures 1, 2.
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Id 1 gets a real stream, so the first save writes JPEG bytes. Id 2 gets a null stream,
        // so the second save fails.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), jpeg);
        resolver.registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), () -> null);
        saver.saveImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(jpeg.size() > 0);
        // The first insert targets the DCIM relative path.
        assertEquals("DCIM", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        saver.saveImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // Entries 1 and 2 are the two saves: status 1, then 0 for the null stream, with type 1.
        assertEquals(1, sent.get(1).getInt("status"));
        assertEquals(0, sent.get(2).getInt("status"));
        assertEquals(1, sent.get(2).getInt("type"));

        // Below Android Q: two pictures whose base64 ends alike (PNG lengths equal mod 3) are two
        // files in DCIM, and the media scanner is told of each file.
        ByteArrayOutputStream png2 = new ByteArrayOutputStream();
        // Widens a blank image from 20 pixels until its PNG length has the same remainder mod 3 as
        // the QR PNG, so both base64 strings end with the same padding.
        for (int w = 20; png2.size() == 0 || png2.size() % 3 != png.size() % 3; w++) {
            png2.reset();
            ImageIO.write(new BufferedImage(w, 20, BufferedImage.TYPE_INT_RGB), "png", png2);
        }
        for (ByteArrayOutputStream p : List.of(png, png2)) {
            // decodeBase64 turns the string into a bitmap, which saveToGallery writes as a file.
            saver.saveToGallery(saver.decodeBase64(Base64.getEncoder().encodeToString(p.toByteArray())));
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> scans = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) scans.add(i);
        }
        // One scan broadcast per saved picture, and the second names an existing file, so the two
        // saves produced separate broadcasts.
        assertEquals(2, scans.size());
        assertTrue(new File(scans.get(1).getData().getPath()).isFile());
    }
}
