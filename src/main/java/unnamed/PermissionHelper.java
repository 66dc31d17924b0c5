/*
 * Maps short app-level permission names to Android manifest permissions, reports permission state
 * as small integer codes, and builds localized labels and tip text from string resources.
 * requestWithRationale decides whether an explanation should be shown. When it should, it builds a
 * PermissionRationale, sends it to observers through the shared PermissionObservable, and stores
 * it in the static rationaleMap under the permission string it was given. Callers later read or
 * drop these entries with getRationale and removeRationale.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bailongma.permission.core.R;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 权限状态查询，以及权限说明弹窗的通知
 */
public class PermissionHelper {

    /**
     * Immutable title and message pair. A null or empty message becomes "", while the title is
     * kept as given.
     */
    public static class PermissionRationale {
        public final String title;
        public final String message;

        public PermissionRationale(String title, String message) {
            this.title = title;
            this.message = TextUtils.isEmpty(message) ? "" : message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Holds the latest rationale for each permission string; only requestWithRationale writes to
     * it, and a later request for the same permission replaces the entry.
     */
    public static final HashMap<String, PermissionRationale> rationaleMap = new HashMap<>();
    /**
     * Single shared observable; each observer added through addPermissionObserver receives the
     * PermissionRationale as the notify argument.
     */
    public static final PermissionObservable permissionObservable = new PermissionObservable();

    /**
     * Joins the permission labels with the splitter resource, formats the result into the
     * permission_tip resource, then replaces the literal XXXX with the app name from the host
     * config. For location and camera the joined text is the location label, the splitter, then
     * the camera label. An empty list returns "" without reading any resources.
     */
    public static String buildPermissionTip(PageHost ajxContext, List<String> permissions) {
        String tip = "";
        if (!permissions.isEmpty()) {
            String splitTip = ajxContext.getApplication().getString(R.string.permission_tip_splitter);
            StringBuilder permissionLabels = new StringBuilder();
            for (int i = 0; i < permissions.size(); i++) {
                if (i != 0) {
                    permissionLabels.append(splitTip);
                }
                permissionLabels.append(getPermissionLabel(ajxContext.getApplication(), permissions.get(i)));
            }

            tip = String.format(ajxContext.getApplication().getString(R.string.permission_tip), permissionLabels.toString())
                    .replace("XXXX", ajxContext.getConfig().getAppName(ajxContext.getApplication()));
        }

        return tip;
    }

    /**
     * Fine and coarse location share one label, and so do read and write storage. Any permission
     * not listed here, such as CALL_PHONE, gets "".
     */
    public static String getPermissionLabel(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(R.string.permission_location);
            case Manifest.permission.READ_PHONE_STATE:
                return context.getString(R.string.permission_phone);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_storage);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permission_audio);
            case Manifest.permission.READ_CONTACTS:
                return context.getString(R.string.permission_contacts);
            case Manifest.permission.READ_SMS:
                return context.getString(R.string.permission_read_sms);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_camera);
        }

        return "";
    }

    /**
     * 是否同时有粗略和精确位置权限
     */
    public static boolean hasLocationPermission(Context context) {
        // Below API 23 this returns true. From API 23 on, both coarse and fine location must be
        // granted. When SystemVersionUtils.isSupported is true, isPermissionPageSupported must
        // also hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasCoarsePermission = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasFinePermission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            return hasCoarsePermission
                    && hasFinePermission
                    && (!SystemVersionUtils.isSupported() || SystemVersionUtils.isPermissionPageSupported(context));
        }

        return true;
    }

    /**
     * 添加权限说明弹窗的观察者
     */
    public static void addPermissionObserver(Observer observer) {
        permissionObservable.registerObserver(observer);
    }

    public static void removeRationale(String ajxFormatName) {
        rationaleMap.remove(ajxFormatName);
    }

    public static PermissionRationale getRationale(String permission) {
        return rationaleMap.get(permission);
    }

    /**
     * 将aJx格式的权限名转化为系统权限名，用于权限检测
     */
    public static String toSystemPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }

        switch (permission) {
            case "location":
                return Manifest.permission.ACCESS_COARSE_LOCATION;
            case "backgroundLocation":
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return "backgroundLocation";
                }
                return Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            case "readStorage":
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case "writeStorage":
            case "photo":
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case "phoneState":
                return Manifest.permission.READ_PHONE_STATE;
            case "camera":
                return Manifest.permission.CAMERA;
            case "recordAudio":
                return Manifest.permission.RECORD_AUDIO;
            case "calendar":
                return Manifest.permission.WRITE_CALENDAR;
            case "callPhone":
                return Manifest.permission.CALL_PHONE;
        }

        return null;
    }

    /**
     * Returns -1 when the name has no system mapping, 1 for the background-location marker or a
     * granted permission, and 0 otherwise.
     */
    public static int checkPermissionState(Context context, String permission) {
        String sysPermission = toSystemPermission(permission);
        if (TextUtils.isEmpty(sysPermission)) {
            return -1;
        }

        // 背景定位特殊处理，视为已授权
        if (TextUtils.equals(sysPermission, "backgroundLocation")) {
            return 1;
        }

        boolean granted = PermissionManager.getInstance().checkPermission(context, sysPermission);
        return granted ? 1 : 0;
    }

    /**
     * -1 : 错误
     * 0 : 未授权，可再次说明申请
     * 1 : 已授权
     * 2 : 未授权，且无需展示申请说明
     */
    public static int getPermissionStatus(Activity activity, String permission) {
        int state = checkPermissionState(activity.getApplicationContext(), permission);
        if (state == -1) {
            return -1;
        }

        if (state == 1) {
            return state;
        }

        boolean isBan = false;
        if (activity != null) {
            String sysPermission = toSystemPermission(permission);
            if (TextUtils.isEmpty(sysPermission)) {
                return -1;
            }
            isBan = ActivityCompat.shouldShowRequestPermissionRationale(activity, sysPermission);
        }

        // For a denied permission, a rationale flag of true means the app may still explain and
        // ask again, which gives 0. False gives 2, which covers both a permission that was never
        // asked for and one the user blocked from being asked again.
        if (!isBan) {
            return 2;
        }
        return 0;
    }

    public static void removeObserver(Observer observer) {
        permissionObservable.unregisterObserver(observer);
    }

    /**
     * Reads the ajx_cloud_nativeCloud config as JSON and enables the dialog only when
     * COMMON.permissionDesDialogShow is 1. An empty value, a missing COMMON object or any parse
     * exception leaves it disabled.
     */
    public static boolean isPermissionDialogEnabled() {
        boolean showDialog = false;
        String configValue = ServiceLocator.getService(CloudConfig.class)
                .getConfigValue("ajx_cloud_nativeCloud", "");

        if (TextUtils.isEmpty(configValue)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(configValue);
            JSONObject commonObj = jsonObject.optJSONObject("COMMON");
            if (commonObj != null) {
                showDialog = commonObj.optInt("permissionDesDialogShow", 0) == 1;
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return showDialog;
    }

    public static void requestWithRationale(
            PageHost ajxContext,
            ActivityBinding binding,
            @NonNull String permission,
            String desc) {
        if (!isPermissionDialogEnabled()) {
            return;
        }

        // permission is passed straight to checkSelfPermission and
        // shouldShowRequestPermissionRationale without going through toSystemPermission, so it
        // must already be a system permission name.
        int state = ContextCompat.checkSelfPermission(ajxContext.getApplication(), permission);
        if (state != PackageManager.PERMISSION_DENIED) {
            // 已授权则直接返回
            return;
        }

        boolean hasRequested = PermissionManager.getInstance().isRequested(permission);
        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(binding.getActivity(), permission);

        // The title puts the getPermissionLabel text into a fixed template. An empty desc is
        // replaced by PermissionDescUtil's text for this permission.
        String title = String.format("获取%s权限说明", PermissionHelper.getPermissionLabel(ajxContext.getApplication(), permission));
        String message = TextUtils.isEmpty(desc) ? PermissionDescUtil.getPermissionDesc(ajxContext, permission) : desc;

        PermissionRationale rationale = new PermissionRationale(title, message);
        // A permission never requested before always shows the rationale. An already requested one
        // shows it on Android R and above every time, and below R only when the system's rationale
        // flag is true. Observers are notified before the map is updated.
        if (!hasRequested) {
            permissionObservable.notifyRationale(rationale);
            rationaleMap.put(permission, rationale);
        } else {
            // android R及以上，申请过的权限总是展示说明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissionObservable.notifyRationale(rationale);
                rationaleMap.put(permission, rationale);
                return;
            }

            if (shouldShowRequestPermissionRationale) {
                permissionObservable.notifyRationale(rationale);
                rationaleMap.put(permission, rationale);
            }
        }
    }

    /**
     * setChanged must come before notifyObservers, because java.util.Observable skips notification
     * unless the changed flag is set and clears the flag on each notify.
     */
    public static class PermissionObservable extends Observable {
        public void registerObserver(Observer observer) {
            addObserver(observer);
        }

        public void notifyRationale(PermissionHelper.PermissionRationale notifyData) {
            setChanged();
            notifyObservers(notifyData);
        }

        public void unregisterObserver(Observer observer) {
            deleteObserver(observer);
        }
    }
}
