package unnamed;

/**
 * Done and cancelled state, each reached at most once and never both. Cancelling also cancels
 * the parent, the work this one waits on.
 */
public class CancelableBase implements CancelHandle {
    private boolean done;
    private boolean cancelled;
    private CancelHandle parent;

    @Override
    public boolean isDone() {
        synchronized (this) {
            return done;
        }
    }

    @Override
    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    public boolean markDone() {
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }
            done = true;
            parent = null;
            return true;
        }
    }

    @Override
    public boolean cancel() {
        CancelHandle p;
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }
            cancelled = true;
            p = parent;
            parent = null;
        }
        if (p != null) {
            p.cancel();
        }
        return true;
    }

    /**
     * Ignored once done or cancelled.
     */
    public boolean setParent(CancelHandle parent) {
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }
            this.parent = parent;
            return true;
        }
    }
}
