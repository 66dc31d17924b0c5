package unnamed;

/**
 * Marks a class registered as an app module service.
 */
public interface ServiceMarker {
}
