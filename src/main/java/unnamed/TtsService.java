package unnamed;

/**
 * The text-to-speech service; the registrar names it, no member is called.
 */
public interface TtsService {
}
