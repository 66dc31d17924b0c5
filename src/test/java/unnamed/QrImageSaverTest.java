package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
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
import org.robolectric.shadows.ShadowDialog;

/** Issue 4 job 7: QR recognition off the main thread, and saving through MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class QrImageSaverTest {
    static File saved;
    static boolean refuse;

    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Uri insert(Uri uri, ContentValues values) { return refuse ? null : ContentUris.withAppendedId(uri, 1); }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode));
        }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
        public int delete(Uri uri, String s, String[] a) { return 1; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Test
    public void scanRecognisesQrAndSaveReportsStatus() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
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
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.lv_cutom_dialog);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("{\"_action\":\"saveImg\",\"type\":2,\"status\":1,\"content\":\"hello\",\"id\":\"cb1\"}", sent.get(0).toString());
        assertFalse(menu.isShowing());
        assertFalse(Thread.currentThread().getName().equals("ThreadPool"));

        org.robolectric.shadows.ShadowLog.stream = System.out;
        saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        Robolectric.setupContentProvider(Media.class, "media");
        saver.saveImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(saved.length() > 0);
        refuse = true;
        saver.saveImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertEquals(1, sent.get(1).getInt("status"));
        assertEquals(0, sent.get(2).getInt("status"));
        assertEquals(1, sent.get(2).getInt("type"));
    }
}
