package unnamed;

/**
 * The registered text-to-speech service implementation.
 */
public class TtsServiceImpl implements TtsService, ServiceMarker {
}
