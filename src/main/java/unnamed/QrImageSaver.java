/*
 * Loads a picture on a pool thread, either from a base64 data URL or from an http address, and
 * tries to read a QR code from it with ZXing. It then opens a bottom menu on the main thread that
 * offers to save the picture or to return the QR text. Results reach a JavaScript callback as JSON
 * with a type (1 for save, 2 for QR) and a status (1 or 0). Saving goes through MediaStore on
 * Android Q and later; on older versions it writes to DCIM after a storage-permission check.
 * bitmap, fileName and qrResult live in one shared instance, and each scan replaces them.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.os.ThreadPool;
import com.bailongma.global.AMapAppGlobal;
import com.bailongma.jsaction.JavaScriptMethods;
import com.bailongma.widget.ui.AlertViewNew;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QrImageSaver {
    /**
     * Created lazily by getInstance, so every scan and save shares the same fields.
     */
    public static QrImageSaver instance;
    public AlertViewHolder alertView = null;
    public JavaScriptMethods jsMethods;
    public JsCallback jsCallback;
    public Bitmap bitmap;
    public Context context;
    /**
     * Set by decodeBase64 or downloadBitmap, and used by saveToGallery as the file name under
     * DCIM.
     */
    public String fileName;
    /**
     * Text of the last decoded QR code, or null. hasQrResult decides whether the menu gets its
     * second item.
     */
    public String qrResult = null;
    public boolean hasQrResult = false;
    public ArrayAdapter<String> menuAdapter;

    /**
     * Bound to the main looper, so the menu is built on the UI thread even though loadAndScan runs
     * on a pool thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage ( Message msg ) {
            // 图片加载并识别完成后弹出菜单
            if ( msg.what == 0 ) {
                // showMenuDialog rebuilds the adapter with only the save item, so the QR item
                // added next lands at position 1, the position the click handler treats as QR.
                showMenuDialog(context, bitmap);
                if ( hasQrResult ) {
                    getMenuAdapter().add("识别图中二维码");
                }
                getMenuAdapter().notifyDataSetChanged();
            }
        }
    };

    public static QrImageSaver getInstance () {
        if ( instance == null ) {
            instance = new QrImageSaver();
        }
        return instance;
    }

    private void onStoragePermissionResult(Bitmap bitmap, PermissionResult result) {
        // Only a granted result leads to a save.
        if (result.isGranted()) {
            saveToGallery(bitmap);
        }
    }

    private void loadAndScan ( String url ) {
        // A URL that is neither data nor http must not rescan the previous picture.
        bitmap = null;
        if ( !TextUtils.isEmpty(url) ) {
            // Everything after the first "base64," marker is decoded; 7 is the length of that
            // marker. For example, "data:image/png;base64,XYZ" passes "XYZ".
            if ( url.contains("base64,") ) {
                bitmap = decodeBase64(url.substring(url.indexOf("base64,") + 7));
            } else if ( url.startsWith("http") ) {
                bitmap = downloadBitmap(url);
            }

            // No message is sent when loading or decoding the picture fails, so no menu appears.
            if ( bitmap != null ) {
                qrResult = decodeQrCode(bitmap);
                hasQrResult = !TextUtils.isEmpty(qrResult);
                handler.sendEmptyMessage(0);
            }
        }
    }

    public void startScan ( Context context, String url ) {
        this.context = context;
        // Network loading and pixel decoding run on the pool so that they do not block the calling
        // thread.
        ThreadPool.defaultPool().execute(() -> {
            loadAndScan(url);
        });
    }

    public final void initMenuAdapter ( Context context ) {
        // A fresh adapter is made for each menu, seeded with the save item at position 0.
        this.menuAdapter = new ArrayAdapter<String>(context, R.layout.dialog_custom_item, R.id.title1Tv);
        this.menuAdapter.add("保存图片到相册");
    }

    public final void saveImage ( Bitmap bm ) {
        if ( bm == null ) {
            return;
        }

        // Below Android Q, saving needs the storage permission and writes straight to DCIM. From Q
        // on, MediaStoreSaver stores the picture.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            checkPermissionAndSave(bm);
        } else {
            MediaStoreSaver.save(bm, new MediaStoreSaver.Callback() {
                @Override
                public void onResult(boolean success) {
                    // Reports type 1 with status 1 or 0, the same codes that saveToGallery uses.
                    ServiceLocator.get(ToastApi.class).show( success ? "保存成功" : "保存失败！");
                    sendResult(1, success ? 1 : 0, "");
                }
            });
        }
    }


    public final void checkPermissionAndSave(Bitmap bm) {
        if (ServiceLocator.get(AppConfig.class).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveToGallery(bm);
        } else {
            // When no rationale is needed, the system is asked directly, but only if the map
            // activity exists. The save then resumes in onStoragePermissionResult.
            if (!ServiceLocator.get(AppConfig.class).shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if ( AMapAppGlobal.getNewMapActivity() == null ) {
                    return;
                }
                ServiceLocator.get(AppConfig.class).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, result -> onStoragePermissionResult(bm, result));
            } else {
                // In the rationale case the app does not ask again. It explains the problem and
                // offers the app settings instead.
                Context context = ActivityHolder.getActivity();
                if ( context == null ) {
                    return;
                }

                // alertView ends up as the entry at the last index of the conversation list. When
                // the list is null or empty, it keeps its previous value, and without one no
                // dialog is shown.
                List<Conversation> conversationList = ConversationUtils.getConversationList();
                if ( conversationList != null && conversationList.size() > 0 ) {
                    for ( int i = 0; i < conversationList.size(); i ++ ){
                        alertView = ConversationUtils.getConversation(conversationList.size() - 1);
                    }
                }
                if ( alertView != null ) {
                    AlertViewNew.Builder alertViewBuilder = new AlertViewNew.Builder(context);
                    alertViewBuilder.setMessage("【" + AppInfo.getAppName() + "】无法使用相册功能，请在设置中开启存储权限");
                    alertViewBuilder.setCancelable(false);
                    alertViewBuilder.setCanceledOnTouchOutside(true);
                    AlertViewListener alertViewListener = new AlertViewListener() {
                        @Override
                        public void onButtonClick(AlertViewNew dlg, int btnIndex) {
                            if (dlg != null) {
                                alertView.dismiss(dlg);
                            }

                            // A button index of -1 opens the app settings; any other index only
                            // dismisses the dialog.
                            if (btnIndex == -1) {
                                ServiceLocator.get(AppConfig.class).openAppSettings();
                            }
                        }
                    };
                    alertViewBuilder.setNegativeButton("取消", alertViewListener);
                    alertViewBuilder.setPositiveButton("去设置", alertViewListener);
                    AlertViewNew alertViewNew = alertViewBuilder.build();
                    alertView.show(alertViewNew);
                }

            }
        }
    }


    public final void saveToGallery(Bitmap bm) {
        Application context = AMapAppGlobal.getApplication();
        if (bm == null) {
            return;
        }
        try {
            // Reached from the pre-Q path of saveImage. It writes to the public DCIM directory and
            // creates that directory when it is missing.
            File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
            if ( !appDir.exists() ) {
                appDir.mkdir();
            }
            File file = new File(appDir.getPath() + File.separator + fileName);
            // Resolving both paths canonically means a fileName such as "../a.jpg" points outside
            // DCIM and throws, which is reported as a failure.
            String baseDir = appDir.getCanonicalPath() + File.separator;
            if ( !file.getCanonicalPath().startsWith(baseDir) ) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // An existing file of the same name is not overwritten, and the save is still reported
            // as a success.
            if ( !file.exists() ) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // Always JPEG at quality 100, whatever the source format, which matches the
                    // .jpg name that decodeBase64 gives.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                notifyMediaScanner(context, file);
            } else {
                ServiceLocator.get(ToastApi.class).show("保存成功");
            }
            sendResult(1, 1, "");
        } catch (IOException e) {
            sendResult(1, 0, "");
            ServiceLocator.get(ToastApi.class).show("保存失败！");
        }
    }

    public Bitmap downloadBitmap ( String mUrl ) {
        Bitmap bitmap = null;
        String[] sp = mUrl.split("/");
        if ( sp.length > 1 ) {
            fileName = sp[sp.length - 1];
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection)url.openConnection();
            // Connecting may take up to 5 seconds before it fails.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // Any status other than 200 yields null without reading the body. Exceptions are
            // logged and also yield null.
            if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK ) {
                try (InputStream is = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            if ( conn != null ) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    public final Bitmap decodeBase64 ( String data ) {
        Bitmap bitmap = null;
        if ( data.length() > 5 ) {
            // The hash of the whole data names the file, since pictures of one format share their
            // last characters; "abc" gives "abc.jpg".
            fileName = Integer.toHexString(data.hashCode()) + ".jpg";
        } else {
            fileName = data + ".jpg";
        }
        // fileName is set before decoding, so even invalid data replaces the previous name. Bad
        // Base64 or bytes that are not an image give null.
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return bitmap;
    }

    public final void notifyMediaScanner ( Context ctx, File file ) {
        // Posted to the main looper so the success toast comes from the UI thread. The broadcast
        // asks the media scanner to index the new file.
        AMapAppGlobal.getMainLooper().post(() -> {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
            ServiceLocator.get(ToastApi.class).show("保存成功");
        });
    }

    public String decodeQrCode (Bitmap bitmap) {
        // Copies the bitmap's pixels into a luminance source, binarizes it and lets
        // MultiFormatReader search it with UTF-8 as the text charset.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result rawResult = null;
        // A ReaderException, thrown when no readable code is found, is logged and leaves the
        // result null.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds width*height ARGB ints, one per pixel, in row order as RGBLuminanceSource
            // reads them.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            rawResult = reader.decodeWithState(binaryBitmap);
        } catch (ReaderException re) {
            Logger.logError(re);
        } finally {
            // reset runs on every path, so the reader keeps no state from this picture.
            reader.reset();
        }
        return rawResult != null ? rawResult.getText() : null;
    }

    public void setCallbacks(JavaScriptMethods jsMethods, JsCallback jsCallback) {
        this.jsMethods = jsMethods;
        this.jsCallback = jsCallback;
    }

    /**
     * Builds {_action, type, status, content} and passes it to the stored callback id. Nothing is
     * sent until setCallbacks has supplied both objects.
     */
    public void sendResult(int type, int status, String content){
        if(jsMethods != null && jsCallback != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("_action", jsCallback.action);
                json.put("type", type);
                json.put("status", status);
                json.put("content", content);
                jsMethods.callJs(jsCallback.callbackId, json.toString());
            } catch ( JSONException e ) {
                Logger.logError(e);
            }
        }
    }

    public ArrayAdapter getMenuAdapter () {
        return menuAdapter;
    }

    public final void showMenuDialog ( Context context, Bitmap bitmap ) {
        initMenuAdapter(context);
        Dialog dialog = new Dialog(context, R.style.custom_dlg);
        View view = View.inflate(context, R.layout.dialog_custom_layout, null);
        ListView lv = view.findViewById(R.id.lv_cutom_dialog);
        lv.setAdapter(getMenuAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
                // Position 0 is always the save item. Position 1 exists only when QR text was
                // found.
                switch ( position ) {
                    case 0:
                        dialog.dismiss();
                        saveImage(bitmap);
                        break;
                    case 1:
                        if ( !TextUtils.isEmpty(qrResult) ) {
                            sendResult(2, 1, qrResult);
                        } else {
                            sendResult(2, 0, qrResult);
                        }
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom of the screen and stretched to full width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The cancel button is looked up in the layout set by setContentView.
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
