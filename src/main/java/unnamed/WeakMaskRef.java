/*
 * Holds a host and a view through weak references, so this holder keeps neither alive. Each getter
 * returns null when its reference is unset or collected. Only the host is set by the constructor.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakMaskRef {
    public  WeakReference<Conversation> hostRef;
    public WeakReference<View> viewRef;

    public WeakMaskRef(Conversation host) {
        this.hostRef = (host != null) ? new WeakReference<>(host) : null;
    }

    public final View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public final Conversation getHost() {
        return hostRef != null ? hostRef.get() : null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
