package unnamed;

/** Base type of the resources a ResponseCallback receives. */
public interface ResourceBase {
}
