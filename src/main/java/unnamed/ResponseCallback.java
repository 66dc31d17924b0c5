package unnamed;

/**
 * Callback receiving request metadata and, separately, the typed loaded resource.
 */
public interface ResponseCallback<T extends ResourceBase> {
    void onResponse(RequestHandle request, LoadInfo info);

    void onSuccess(T resource);
}
