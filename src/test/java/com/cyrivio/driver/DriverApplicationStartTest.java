/*
 * Checks that the application start installs itself as the global application and fills the
 * ServiceLocator, then uses those registered services. It covers priority-based lookup with
 * singleton caching, toasts, shared-preferences storage, cloud config defaults and the permission
 * flow. Every test reaches its service through ServiceLocator.get or getService, so a check passes
 * only if the start's registrations are in place. The permission test needs a resumed
 * Db29Activity, because the request is asked on the current screen.
 */
package com.cyrivio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;

import com.autonavi.common.ISingletonService;
import com.bailongma.global.AMapAppGlobal;
import com.cyrivio.driver.db29.Db29Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CloudConfig;
import unnamed.CloudConfigService;
import unnamed.KeyValueStore;
import unnamed.LottieOperator;
import unnamed.ServiceLocator;
import unnamed.ServiceMarker;
import unnamed.ServiceRegistry;
import unnamed.StorageService;
import unnamed.StorageType;
import unnamed.ToastApi;
import unnamed.ToastService;
import unnamed.TtsService;
import unnamed.TtsServiceImpl;

/** The start, service lookup, toasts, storage and config, through the services the start registers. */
@RunWith(RobolectricTestRunner.class)
public class DriverApplicationStartTest {

    /**
     * Shape and its three implementations are only registration targets with different priorities.
     * None extends ISingletonService, so each lookup builds a new instance.
     */
    public interface Shape {
    }

    public static class Square implements Shape {
    }

    public static class Circle implements Shape {
    }

    public static class Hexagon implements Shape {
    }

    /**
     * Extending ISingletonService is what makes the locator hand back one cached CounterImpl, as
     * checked by assertSame below.
     */
    public interface Counter extends ISingletonService {
    }

    public static class CounterImpl implements Counter {
    }

    @Test
    public void startSetsApplicationAndRegistersServices() {
        // Robolectric creates the application declared for the test, so this is the instance the
        // start ran on.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DriverApplication);
        assertSame(app, AMapAppGlobal.getApplication());
        assertTrue(ServiceLocator.get(ToastApi.class) instanceof ToastService);
        assertTrue(ServiceLocator.getService(TtsService.class) instanceof TtsServiceImpl);
        assertTrue(ServiceLocator.get(StorageService.class) != null && ServiceLocator.get(CloudConfig.class) != null);
        // the Lottie module is one instance under both its interfaces, handed the app's host
        LottieOperator lottie = ServiceLocator.get(LottieOperator.class);
        assertSame(lottie, ServiceLocator.get(ServiceMarker.class));
        // The view's context is the application itself, so the operator was built with the
        // application as its host.
        assertTrue(lottie.createView().getContext() == app);
    }

    @Test
    public void lookupTakesHighestEnabledPriorityAndKeepsSingletons() {
        // The arguments are interface, name, implementation, priority and enabled. Here square has
        // 10, circle 30 and hexagon 50 but is disabled, so hexagon is skipped and circle wins with
        // 30.
        ServiceRegistry.register(Shape.class, "square", Square.class, 10, true);
        ServiceRegistry.register(Shape.class, "circle", Circle.class, 30, true);
        ServiceRegistry.register(Shape.class, "hexagon", Hexagon.class, 50, false);
        assertTrue(ServiceLocator.get(Shape.class) instanceof Circle);
        // a service without state is created anew, one that keeps state is the same each time
        assertNotSame(ServiceLocator.get(Shape.class), ServiceLocator.get(Shape.class));
        ServiceRegistry.register(Counter.class, "counter", CounterImpl.class, 1, true);
        // Both lookup methods reach the same cached CounterImpl.
        assertSame(ServiceLocator.get(Counter.class), ServiceLocator.getService(Counter.class));
        // ToastApi also comes back as one instance, so the registered ToastService is cached as
        // well.
        assertSame(ServiceLocator.get(ToastApi.class), ServiceLocator.get(ToastApi.class));
        // an unregistered interface gives null and is logged
        ShadowLog.clear();
        assertNull(ServiceLocator.get(Runnable.class));
        // The failed lookup logs under tag "Logger", and the message carries the interface's full
        // class name.
        assertTrue(ShadowLog.getLogsForTag("Logger").get(0).msg.contains("java.lang.Runnable"));
    }

    @Test
    public void toastsShowThroughToastUtils() {
        ToastApi toast = ServiceLocator.get(ToastApi.class);
        toast.show("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        toast.showWarning("warn");
        assertEquals("warn", ShadowToast.getTextOfLatestToast());
        android.graphics.drawable.ColorDrawable icon = new android.graphics.drawable.ColorDrawable();
        // Index 1 of getCompoundDrawables is the top slot, so the icon is drawn above the text of
        // a TextView toast view.
        toast.showToastWithIcon("icon", 1, Gravity.TOP, icon);
        assertEquals("icon", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertSame(icon, ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getCompoundDrawables()[1]);
        // cancel acts on the toast shown last.
        toast.cancel();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void storageIsSharedPreferencesAndReadsBack() {
        // The enum's string form is also the platform preferences file name, as the direct read
        // below shows.
        String name = StorageType.SharedPreferences.toString();
        ServiceLocator.get(StorageService.class).get(name).putString("login_token_key", "t1");
        // A write through get and a read through getService reach the same store.
        KeyValueStore store = ServiceLocator.getService(StorageService.class).get(name);
        assertEquals("t1", store.getString("login_token_key", null));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("t1", app.getSharedPreferences(name, Context.MODE_PRIVATE).getString("login_token_key", null));
        store.remove("login_token_key");
        // After remove, the caller's default comes back, not an empty string.
        assertEquals("none", store.getString("login_token_key", "none"));
        // A key that was never written gives the caller's default for longs too.
        assertEquals(7L, store.getLong("absent", 7L));
    }

    @Test
    public void configAnswersKeysWithCallersDefaults() {
        CloudConfig config = ServiceLocator.get(CloudConfig.class);
        // A key with no stored value answers with the default passed in.
        assertEquals("", config.getConfig("ajx_cloud_nativeDepend", ""));
        // Writing raw text into the config service's STORE makes getConfigValue return it
        // verbatim.
        ServiceLocator.get(StorageService.class).get(CloudConfigService.STORE)
                .putString("ajx_cloud_nativeCloud", "{\"COMMON\":{\"permissionDesDialogShow\":1}}");
        assertEquals("{\"COMMON\":{\"permissionDesDialogShow\":1}}", config.getConfigValue("ajx_cloud_nativeCloud", ""));

        unnamed.Config appConfig = new unnamed.Config();
        // A null value reads back as null, not as the text "null".
        appConfig.put("token", null);
        assertNull(appConfig.getString("token"));
        // A boolean is stored and read back in its string form.
        appConfig.put("isDriver", true);
        assertEquals("true", appConfig.getString("isDriver"));
    }

    @Test
    public void appConfigChecksAndRequestsPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig appConfig = ServiceLocator.get(AppConfig.class);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        List<Boolean> results = new ArrayList<>();
        // the launcher screen opens as the host opens it, and the request is asked on it
        ActivityController<Db29Activity> controller = Robolectric.buildActivity(Db29Activity.class).setup();
        appConfig.requestPermission(storage, r -> results.add(r.isGranted()));
        assertEquals(storage, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The callback has not run yet, because no result exists until the screen comes back.
        assertTrue(results.isEmpty());
        shadowOf(app).grantPermissions(storage);
        // The result is delivered only when the screen resumes after the grant.
        controller.pause().resume();
        assertEquals(true, results.get(0));
        assertTrue(appConfig.hasPermissions(new String[]{storage}));
        // hasPermissions is true only when every listed permission is granted; CAMERA is not.
        assertFalse(appConfig.hasPermissions(new String[]{storage, Manifest.permission.CAMERA}));
        appConfig.openAppSettings();
        // openAppSettings starts an activity whose data is the "package:" URI of this app.
        assertEquals("package:" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        // with the screen destroyed there is none to ask on: not granted, at once
        controller.pause().stop().destroy();
        appConfig.requestPermission(Manifest.permission.CAMERA, r -> results.add(r.isGranted()));
        assertEquals(false, results.get(1));
    }
}
