package unnamed;

/** Load details given to ResponseCallback.onResponse. */
public interface LoadInfo {
}
