/*
 * Resolves a service interface to an instance. A lookup first checks the shared cache by the
 * requested class name. On a miss it asks serviceLoader for the implementation class, creates it
 * with its no-argument constructor, and runs onAppCreate with the app host when it is an
 * AppModule. Every step runs under the class lock, and errors are logged and give null.
 */
package unnamed;

import com.autonavi.common.ISingletonService;
import com.bailongma.router.interfaces.annotation.RouterService;

import java.util.HashMap;

/**
 * 对象工厂
 */

public class ServiceLocator {

    public static ServiceLoader serviceLoader = new DefaultServiceLoader();
    public static HashMap<String, Object> serviceCache;

    public synchronized static <T> T getService(Class<T> clazz){
        // Only singleton services are cached, keyed by the requested and the implementation class
        // names. Other types get a new instance on every call.
        boolean needCache = ISingletonService.class.isAssignableFrom(clazz);
        if (serviceCache == null){
            serviceCache = new HashMap<>();
        }
        String className = clazz.getName();
        Object capsule = null;
        capsule = serviceCache.get(className);
        if (capsule != null){
            return (T) capsule;
        }

        Class targetClazz = null;
        try{
            // Only lookups that miss the cache reach serviceLoader.
            targetClazz = serviceLoader.getService(clazz);
            if (targetClazz != null){
                // A singleton implementation (ISingletonService or @RouterService(singleton)) is
                // one instance under every interface it is registered for.
                RouterService router = (RouterService) targetClazz.getAnnotation(RouterService.class);
                needCache |= ISingletonService.class.isAssignableFrom(targetClazz) || (router != null && router.singleton());
                capsule = needCache ? serviceCache.get(targetClazz.getName()) : null;
                if (capsule == null){
                    // Any failure here, such as a missing no-argument constructor, lands in the
                    // catch below and leaves capsule null.
                    capsule = targetClazz.newInstance();
                    if (capsule instanceof AppModule){
                        ((AppModule) capsule).onAppCreate(AppModule.getAppHost());
                    }
                }
            } else {
                Logger.logError(new ClassNotFoundException("no service registered for " + className));
            }
        } catch (Exception e){
            Logger.logError(e);
        }

        // A null result is never cached, so a later call tries again.
        if (needCache && capsule != null){
            serviceCache.put(className, capsule);
            serviceCache.put(targetClazz.getName(), capsule);
        }
        return (T) capsule;
    }

    /**
     * Same as getService, with the same locking and caching.
     */
    public static <T> T get(Class<T> clazz){
        return getService(clazz);
    }

}
