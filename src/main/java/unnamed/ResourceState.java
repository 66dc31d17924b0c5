package unnamed;

/**
 * Form of a decoded resource: as decoded from the source, or after a transformation.
 */
public enum ResourceState {
    SOURCE,
    TRANSFORMED
}
