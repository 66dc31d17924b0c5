/*
 * Builds the explanation text shown for a runtime permission. getPermissionDesc sends an Android
 * permission name to one of five per-category methods. Each of those first reads its string
 * resource and returns it when it is not empty; otherwise it returns a built-in fallback. For
 * storage, location and camera, the fallback also depends on the host config's "isDriver" flag.
 * The driver texts for storage and camera embed the app name taken from the config.
 */
package unnamed;

import android.Manifest;
import android.text.TextUtils;

import com.bailongma.permission.core.R;

public class PermissionDescUtil {
    public static String getAppName(PageHost host) {
        return host.getConfig().getAppName(host.getApplication());
    }

    /**
     * Only the value "true", in any letter case, turns driver mode on. Any other value, including
     * null, parses as false.
     */
    public static boolean isDriverMode(PageHost host) {
        return Boolean.parseBoolean(host.getConfig().getString("isDriver"));
    }

    public static String getPhonePermissionDesc(PageHost host) {
        // A non-empty resource string always takes priority. The literal below is used only when
        // the resource resolves to an empty string.
        String desc = host.getApplication().getString(R.string.permission_desc_phone);
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return "用于电话联系或根据设备信息进行内容展示";
    }

    public static String getStoragePermissionDesc(PageHost host) {
        // Same order as the other categories: resource first, then the driver-specific text, then
        // the general text.
        String desc = host.getApplication().getString(R.string.permission_desc_storage);
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        if (isDriverMode(host)) {
            // getAppName is called twice here, so the config is asked for the name once for each
            // place it appears in the text.
            return "“" + getAppName(host) + "”需要您的存储权限，以便于打开或上传与" + getAppName(host) + "功能相关的文件";
        }
        return "用于下载和缓存相关文件";
    }

    public static String getLocationPermissionDesc(PageHost host) {
        String desc = host.getApplication().getString(R.string.permission_desc_location);
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        if (isDriverMode(host)) {
            return "我们会通过GPS以及能够提供相关信息的其他传感器来获取您的位置信息，在填写资料时展示您所在城市的招募信息，接受培训与营销活动，在出车后根据您的位置为您派单、计费、导航、记录行驶路线等，请允许授权位置权限";
        }
        return "用于提供内容展示和功能服务";
    }

    public static String getCameraPermissionDesc(PageHost host) {
        String desc = host.getApplication().getString(R.string.permission_desc_camera);
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        if (isDriverMode(host)) {
            return "“" + getAppName(host) + "”需要您允许访问相机，以便于拍照上传证件信息、进行人脸验证、司机报备等";
        }
        return "用于图片和视频的拍摄和上传";
    }

    public static String getAudioPermissionDesc(PageHost host) {
        String desc = host.getApplication().getString(R.string.permission_desc_audio);
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return "用于提供安全功能服务";
    }

    /**
     * Fine and coarse location share one text, as do read and write storage. Any permission not
     * listed returns an empty string, and a null permission throws NullPointerException from the
     * string switch.
     */
    public static String getPermissionDesc(PageHost host, String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return getLocationPermissionDesc(host);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return getStoragePermissionDesc(host);
            case Manifest.permission.READ_PHONE_STATE:
                return getPhonePermissionDesc(host);
            case Manifest.permission.CAMERA:
                return getCameraPermissionDesc(host);
            case Manifest.permission.RECORD_AUDIO:
                return getAudioPermissionDesc(host);
        }
        return "";
    }
}
