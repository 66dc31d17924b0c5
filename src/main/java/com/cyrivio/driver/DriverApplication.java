/*
 * Sets up the process when Android creates the application. onCreate hands the application to
 * AMapAppGlobal first, so code that reads it from there finds it. It then registers
 * ActivityLifecycleTracker for activity callbacks and adds ActivityHolder to it, so each resumed
 * activity becomes the map activity. Last, it gives ConversationUtils a HostPageLauncher and
 * registers the services. registerServices binds each looked-up interface to a name and an
 * implementation class in ServiceRegistry.
 */
package com.cyrivio.driver;

import android.app.Application;

import com.bailongma.global.AMapAppGlobal;

import unnamed.ActivityHolder;
import unnamed.ActivityLifecycleTracker;
import unnamed.AdProvider;
import unnamed.AnalyticsSink;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.AppPermissionConfig;
import unnamed.CloudConfig;
import unnamed.CloudConfigService;
import unnamed.CloudConfigStore;
import unnamed.ConfigService;
import unnamed.ConfigStore;
import unnamed.ConversationUtils;
import unnamed.CryptoService;
import unnamed.DeviceLocationService;
import unnamed.HostNativeBridge;
import unnamed.HostPageLauncher;
import unnamed.LocationService;
import unnamed.LottieServiceRegistrar;
import unnamed.NativeBridge;
import unnamed.NetworkBridge;
import unnamed.NetworkBridgeImpl;
import unnamed.PluginAnnotation;
import unnamed.SecurityCryptoService;
import unnamed.ServiceContext;
import unnamed.ServiceMarker;
import unnamed.ServiceRegistry;
import unnamed.ShareAdProvider;
import unnamed.SharedPreferencesStorageService;
import unnamed.StorageService;
import unnamed.ToastApi;
import unnamed.ToastService;
import unnamed.TtsServiceRegistry;

/**
 * The app's start: the Android host creates this first. It hands the application to the
 * components, keeps the screen the user is on as the map activity, hands in the host's page launcher and
 * registers the services that the code looks up, and does no more.
 */
public class DriverApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        // The listener is added before any activity can start, so the first resumed activity is
        // already recorded as the map activity.
        ActivityLifecycleTracker.getInstance().addListener(ActivityHolder.INSTANCE);
        ConversationUtils.launcher = new HostPageLauncher();
        registerServices();
    }

    /** Registers every looked-up service that the project implements or stands in for. */
    static void registerServices() {
        // The Lottie and TTS registrars make their own registrations before the direct ones below.
        LottieServiceRegistrar.registerServices();
        TtsServiceRegistry.registerTtsServices();
        // Each call passes the interface, a lookup name, the implementation class, a number and
        // true; only the two ToastService entries pass 1500 instead of 0.
        ServiceRegistry.register(AdProvider.class, "AdProvider", ShareAdProvider.class, 0, true);
        ServiceRegistry.register(CryptoService.class, "CryptoService", SecurityCryptoService.class, 0, true);
        // ToastApi here and ServiceMarker on the next line are both bound under the same name to
        // ToastService.
        ServiceRegistry.register(ToastApi.class, "ToastService", ToastService.class, 1500, true);
        ServiceRegistry.register(ServiceMarker.class, "ToastService", ToastService.class, 1500, true);
        ServiceRegistry.register(StorageService.class, "StorageService", SharedPreferencesStorageService.class, 0, true);
        ServiceRegistry.register(CloudConfig.class, "CloudConfig", CloudConfigService.class, 0, true);
        ServiceRegistry.register(AppConfig.class, "AppConfig", AppPermissionConfig.class, 0, true);
        // PluginAnnotation, ConfigService and ServiceContext are each registered as their own
        // implementation class.
        ServiceRegistry.register(PluginAnnotation.class, "PluginAnnotation", PluginAnnotation.class, 0, true);
        ServiceRegistry.register(NetworkBridge.class, "NetworkBridge", NetworkBridgeImpl.class, 0, true);
        ServiceRegistry.register(AnalyticsTracker.class, "AnalyticsTracker", AnalyticsSink.class, 0, true);
        ServiceRegistry.register(NativeBridge.class, "NativeBridge", HostNativeBridge.class, 0, true);
        ServiceRegistry.register(ConfigService.class, "ConfigService", ConfigService.class, 0, true);
        ServiceRegistry.register(ServiceContext.class, "ServiceContext", ServiceContext.class, 0, true);
        ServiceRegistry.register(ConfigStore.class, "ConfigStore", CloudConfigStore.class, 0, true);
        ServiceRegistry.register(LocationService.class, "LocationService", DeviceLocationService.class, 0, true);
    }
}
