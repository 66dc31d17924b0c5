package unnamed;

import android.view.View;

import java.util.List;

/** Animates the outgoing and incoming page views of a push or pop. */
public interface TransitionImpl {
    void animate(AnimationSpec spec, List<View> outgoing, List<View> incoming, boolean push);
}
