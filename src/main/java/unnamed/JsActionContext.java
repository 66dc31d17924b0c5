package unnamed;

/**
 * The page a JS action runs in.
 */
public interface JsActionContext {
    boolean isActive();

    Object getPage();
}
