/*
 * Checks permission labels, tip and description texts, the mapping from short names to system
 * permissions, grant and rationale states, and the rationale flow published to observers. Texts
 * are compared with shipped strings, and grant states are driven through Robolectric shadows of
 * the application and package manager. The rationale test rewrites a cloud config entry between
 * requests, showing that the helper reads the switch on each call.
 */
package unnamed;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Permission texts, grant state and the rationale flow, through the app's host. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * Shared host from the app module; the description test changes its config map.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PageHost host = AppModule.getAppHost();

    @Test
    public void labelsTipAndDescriptionsComeFromShippedStrings() {
        assertEquals("相机", PermissionHelper.getPermissionLabel(app, CAMERA));
        // A permission with no shipped label gives an empty string, not null.
        assertEquals("", PermissionHelper.getPermissionLabel(app, CALL_PHONE));
        assertEquals("“Driver”需要获取您的相机、位置权限，以便正常使用相关功能",
                PermissionHelper.buildPermissionTip(host, Arrays.asList(CAMERA, ACCESS_FINE_LOCATION)));
        // An empty permission list yields an empty tip.
        assertEquals("", PermissionHelper.buildPermissionTip(host, Collections.emptyList()));

        // Setting isDriver switches the camera description to the driver text; setting it back to
        // null restores the general text.
        host.getConfig().put("isDriver", "true");
        assertEquals("“Driver”需要您允许访问相机，以便于拍照上传证件信息、进行人脸验证、司机报备等",
                PermissionDescUtil.getPermissionDesc(host, CAMERA));
        host.getConfig().put("isDriver", null);
        assertEquals("用于图片和视频的拍摄和上传", PermissionDescUtil.getPermissionDesc(host, CAMERA));
        assertEquals("", PermissionDescUtil.getPermissionDesc(host, CALL_PHONE));
    }

    @Test
    public void stateFollowsRealGrants() {
        assertEquals(WRITE_EXTERNAL_STORAGE, PermissionHelper.toSystemPermission("photo"));
        // Unknown short names map to null.
        assertNull(PermissionHelper.toSystemPermission("foo"));
        shadowOf(app).grantPermissions(CAMERA);
        // State 1 means granted, 0 not granted, and -1 is returned for an empty name.
        assertEquals(1, PermissionHelper.checkPermissionState(app, "camera"));
        assertEquals(0, PermissionHelper.checkPermissionState(app, "recordAudio"));
        assertEquals(-1, PermissionHelper.checkPermissionState(app, ""));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The denied permission reports 2 without a rationale and 0 once the shadow says a
        // rationale should show; unknown names give -1.
        assertEquals(2, PermissionHelper.getPermissionStatus(activity, "recordAudio"));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        assertEquals(0, PermissionHelper.getPermissionStatus(activity, "recordAudio"));
        assertEquals(-1, PermissionHelper.getPermissionStatus(activity, "foo"));

        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // Coarse location alone is not enough; fine location is required.
        assertFalse(PermissionHelper.hasLocationPermission(app));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        assertTrue(PermissionHelper.hasLocationPermission(app));
    }

    @Test
    public void rationaleReachesObserversWhenTheCloudSwitchAllows() {
        KeyValueStore cloud = ServiceLocator.get(StorageService.class).get(CloudConfigService.STORE);
        // permissionDesDialogShow set to 1 under COMMON turns the rationale dialog on.
        cloud.putString("ajx_cloud_nativeCloud", "{\"COMMON\":{\"permissionDesDialogShow\":1}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityBinding binding = new ActivityBindingImpl(host, activity, null, null);
        List<Object> seen = new ArrayList<>();
        // The Observer receives the rationale object as its arg.
        Observer observer = (o, arg) -> seen.add(arg);
        PermissionHelper.addPermissionObserver(observer);
        try {
            PermissionHelper.requestWithRationale(host, binding, CAMERA, "拍照");
            PermissionHelper.PermissionRationale r = (PermissionHelper.PermissionRationale) seen.get(0);
            assertEquals("获取相机权限说明", r.getTitle());
            assertEquals("拍照", r.getMessage());
            // The rationale is kept per permission until removeRationale is called.
            assertSame(r, PermissionHelper.getRationale(CAMERA));
            PermissionHelper.removeRationale(CAMERA);
            assertNull(PermissionHelper.getRationale(CAMERA));

            // A null message falls back to a default text for the microphone.
            PermissionHelper.requestWithRationale(host, binding, RECORD_AUDIO, null);
            assertEquals("用于提供安全功能服务", PermissionHelper.getRationale(RECORD_AUDIO).getMessage());

            shadowOf(app).grantPermissions(CAMERA);
            // These three requests notify no one: camera is already granted, the switch is
            // missing, and the config is not JSON; so the count stays at two.
            PermissionHelper.requestWithRationale(host, binding, CAMERA, "x");
            shadowOf(app).denyPermissions(CAMERA);
            cloud.putString("ajx_cloud_nativeCloud", "{\"COMMON\":{}}");
            PermissionHelper.requestWithRationale(host, binding, CAMERA, "x");
            cloud.putString("ajx_cloud_nativeCloud", "not json");
            PermissionHelper.requestWithRationale(host, binding, CAMERA, "x");
            assertEquals(2, seen.size());
        } finally {
            // Observers are held statically, so this one is removed to keep it out of other tests.
            PermissionHelper.removeObserver(observer);
        }
    }
}
