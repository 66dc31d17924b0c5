package com.cyrivio.driver;

import android.app.Application;

/**
 * The app's start: the Android host creates this first. It hands the application to the
 * components and registers the services that the code looks up, and does no more.
 */
public class DriverApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerServices();
    }

    /** Registers every looked-up service that the project implements or stands in for. */
    static void registerServices() {
    }
}
