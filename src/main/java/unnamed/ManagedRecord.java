package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** One page entry of FragmentStackManager with its lifecycle steps. */
public interface ManagedRecord {
    boolean create(FragmentOp op);

    View createView(ViewGroup container);

    View getView();

    void start(boolean dispatchTransition, boolean callResume);

    void pause();

    void stop();

    void destroy();

    boolean isHidden();
}
