package unnamed;

/** The request handle given to ResponseCallback.onResponse. */
public interface RequestHandle {
}
