// Stands in for the AMap driver SDK's service manager. Its navigation service draws nothing; it
// keeps the overlay scenes that are shown.
package com.amap.sctx.service;

import com.amap.sctx.driver.overlay.CustomOverlayScene;
import com.amap.sctx.service.interfaces.IAMapNaviService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SCTXServiceManager {
    public static class NaviService implements IAMapNaviService {
        public final List<CustomOverlayScene> scenes = new CopyOnWriteArrayList<>();

        @Override
        public void addCustomOverlayScene(CustomOverlayScene scene) {
            scenes.add(scene);
        }

        @Override
        public void removeCustomOverlayScene(CustomOverlayScene scene) {
            scenes.remove(scene);
        }
    }

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    static {
        services.put(IAMapNaviService.class, new NaviService());
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
