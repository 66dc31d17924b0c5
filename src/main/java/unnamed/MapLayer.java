package unnamed;

/**
 * A layer that MapOverlayManager can find by id: a point group, a point, an overlay or a marker.
 */
public interface MapLayer {
}
