package unnamed;

import com.autonavi.common.ISingletonService;

import java.util.HashMap;

/**
 * 对象工厂
 */

public class ServiceFactory {

    public static ServiceLoader serviceLoader = new DefaultServiceLoader();
    public static HashMap<String, Object> serviceCache;

    public synchronized static <T> T getService(Class<T> clazz){
        // Only ISingletonService types are cached, keyed by the requested class name. Other types
        // get a new instance on every call.
        boolean needCache = ISingletonService.class.isAssignableFrom(clazz);
        if (needCache && serviceCache == null){
            serviceCache = new HashMap<>();
        }
        String className = clazz.getName();
        Object capsule = null;
        if (needCache){
            capsule = serviceCache.get(className);
            if (capsule != null){
                return (T) capsule;
            }
        }

        Class targetClazz = null;
        try{
            targetClazz = serviceLoader.getService(clazz);
            if (targetClazz != null){
                // The class needs a public no-arg constructor. Failures are logged and null is
                // returned. Null is never cached, so the next call tries again.
                capsule = targetClazz.newInstance();
            }
        } catch (Exception e){
            Logger.logError(e);
        }

        if (needCache && capsule != null){
            serviceCache.put(className, capsule);
        }
        return (T) capsule;
    }

}
