package com.cyrivio.driver;

import android.app.Application;

import com.bailongma.global.AMapAppGlobal;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppConfig;
import unnamed.AppPermissionConfig;
import unnamed.CloudConfigService;
import unnamed.ConfigService2;
import unnamed.LottieServiceRegistrar;
import unnamed.PluginAnnotation;
import unnamed.NetworkBridge;
import unnamed.NetworkBridgeImpl;
import unnamed.ServiceMarker;
import unnamed.ServiceRegistry;
import unnamed.SharedPreferencesStorageService;
import unnamed.StorageService;
import unnamed.ToastApi;
import unnamed.ToastService;
import unnamed.TtsServiceRegistry;

/**
 * The app's start: the Android host creates this first. It hands the application to the
 * components and registers the services that the code looks up, and does no more.
 */
public class DriverApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        ActivityLifecycleTracker.getInstance().addListener(unnamed.ActivityHolder.INSTANCE);
        registerServices();
    }

    /** Registers every looked-up service that the project implements or stands in for. */
    static void registerServices() {
        LottieServiceRegistrar.registerServices();
        TtsServiceRegistry.registerTtsServices();
        ServiceRegistry.register(unnamed.AdProvider.class, "AdProvider", unnamed.ShareAdProvider.class, 0, true);
        ServiceRegistry.register(unnamed.CryptoService.class, "CryptoService", unnamed.SecurityCryptoService.class, 0, true);
        ServiceRegistry.register(ToastApi.class, "ToastService", ToastService.class, 1500, true);
        ServiceRegistry.register(ServiceMarker.class, "ToastService", ToastService.class, 1500, true);
        ServiceRegistry.register(StorageService.class, "StorageService", SharedPreferencesStorageService.class, 0, true);
        ServiceRegistry.register(ConfigService2.class, "ConfigService2", CloudConfigService.class, 0, true);
        ServiceRegistry.register(AppConfig.class, "AppConfig", AppPermissionConfig.class, 0, true);
        ServiceRegistry.register(PluginAnnotation.class, "PluginAnnotation", PluginAnnotation.class, 0, true);
        ServiceRegistry.register(NetworkBridge.class, "NetworkBridge", NetworkBridgeImpl.class, 0, true);
        ServiceRegistry.register(unnamed.AnalyticsTracker.class, "AnalyticsTracker", unnamed.AnalyticsSink.class, 0, true);
        ServiceRegistry.register(unnamed.NativeBridge.class, "NativeBridge", unnamed.HostNativeBridge.class, 0, true);
        ServiceRegistry.register(unnamed.ConfigService.class, "ConfigService", unnamed.ConfigService.class, 0, true);
        ServiceRegistry.register(unnamed.ServiceContext.class, "ServiceContext", unnamed.ServiceContext.class, 0, true);
        ServiceRegistry.register(unnamed.ConfigStore.class, "ConfigStore", unnamed.CloudConfigStore.class, 0, true);
        ServiceRegistry.register(unnamed.LocationService.class, "LocationService", unnamed.DeviceLocationService.class, 0, true);
    }
}
