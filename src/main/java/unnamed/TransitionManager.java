package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Owns the page container: creates and attaches each new page's view, detaches stopped pages'
 * views and attaches them again when they start, and runs transitions, whose finish callback
 * always runs (after the spec's duration) so that the manager's queue goes on.
 */
public class TransitionManager {
    public final ViewGroup container;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HashMap<Integer, View> views = new HashMap<>();

    public TransitionManager(ViewGroup container) {
        this.container = container;
    }

    /** Creates the op's record and attaches its view; false when the page could not be created. */
    public boolean shouldTransit(FragmentOp op) {
        if (!op.record.create(op)) {
            return false;
        }
        View view = op.record.createView(container);
        if (view != null) {
            op.viewId = View.generateViewId();
            views.put(op.viewId, view);
            container.addView(view);
        }
        return true;
    }

    public void detachView(View view) {
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
    }

    public void clearView(View view) {
        detachView(view);
        views.values().remove(view);
    }

    /** Attaches again the detached view of a page that starts. */
    public void removeTarget(int viewId) {
        View view = views.get(viewId);
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    public void startPush(PushTransition t) {
        if (t.to != null) {
            for (View view : t.to) {
                if (view != null && view.getParent() == null) {
                    container.addView(view);
                }
            }
        }
        run(t.animation, t.transition, t.from, t.to, true, t.finish);
    }

    public void startPop(PopTransition t) {
        ArrayList<View> revealed = FragmentStackManager.collectViews(t.revealed);
        if (revealed != null) {
            // Top-first list: each goes under the popping page, so the lowest ends lowest.
            int at = Math.max(0, container.indexOfChild(t.views.get(0)));
            for (View view : revealed) {
                if (view != null && view.getParent() == null) {
                    container.addView(view, at);
                }
            }
        }
        run(t.animation, t.transition, t.views, revealed, false, t.finish);
    }

    void run(AnimationSpec spec, TransitionImpl transition, List<View> out, List<View> in, boolean push, Runnable finish) {
        try {
            transition.animate(spec, out, in, push);
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            handler.postDelayed(finish, spec == null ? 0 : spec.duration);
        }
    }

    public static class PushTransition {
        public final AnimationSpec animation;
        public final TransitionImpl transition;
        public final ArrayList<View> from;
        public final ArrayList<View> to;
        public final Runnable finish;

        public PushTransition(AnimationSpec animation, TransitionImpl transition, ArrayList<View> from, ArrayList<View> to, Runnable finish) {
            this.animation = animation;
            this.transition = transition;
            this.from = from;
            this.to = to;
            this.finish = finish;
        }
    }

    public static class PopTransition {
        public final AnimationSpec animation;
        public final TransitionImpl transition;
        public final ArrayList<ManagedRecord> revealed;
        public final ArrayList<View> views;
        public final Runnable finish;

        public PopTransition(AnimationSpec animation, TransitionImpl transition, ArrayList<ManagedRecord> revealed, ArrayList<View> views, Runnable finish) {
            this.animation = animation;
            this.transition = transition;
            this.revealed = revealed;
            this.views = views;
            this.finish = finish;
        }
    }
}
