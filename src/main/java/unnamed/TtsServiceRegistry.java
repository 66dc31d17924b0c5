/*
 * Registers TtsServiceImpl under both TtsService and ServiceMarker, with the same name and the
 * same arguments 2200 and true.
 */
package unnamed;

public class TtsServiceRegistry {
    public static void registerTtsServices() {
        ServiceRegistry.register(TtsService.class, "TtsServiceImpl", TtsServiceImpl.class, 2200, true);
        ServiceRegistry.register(ServiceMarker.class, "TtsServiceImpl", TtsServiceImpl.class, 2200, true);
    }
}
