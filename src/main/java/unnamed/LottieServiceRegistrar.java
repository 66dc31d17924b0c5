package unnamed;

/**
 * Lottie 动画服务注册
 */
public class LottieServiceRegistrar {

    /**
     * The same implementation, priority and flag are registered under two interfaces; keep both
     * calls in step.
     */
    public static void registerServices() {
        // LottieViewHelper 以 "LottieServiceImpl" 注册到 LottieOperator
        ServiceRegistry.register(LottieOperator.class, "LottieServiceImpl", LottieViewHelper.class, 2900, true);
        // 同一实现也注册到 ServiceMarker
        ServiceRegistry.register(ServiceMarker.class, "LottieServiceImpl", LottieViewHelper.class, 2900, true);
    }
}
