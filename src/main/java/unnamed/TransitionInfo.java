package unnamed;

/** The page that gets the new page's result, and under which request code. */
public class TransitionInfo {
    public final int requestCode;
    public final WeakMaskRef host;

    public TransitionInfo(int requestCode, WeakMaskRef host) {
        this.requestCode = requestCode;
        this.host = host;
    }
}
