/*
 * A TransitionImpl whose animate does nothing, so views switch with no animation.
 */
package unnamed;

import android.view.View;

import java.util.List;

/** No animation. */
public class NoOpTransitionImpl implements TransitionImpl {
    @Override
    public void animate(AnimationSpec spec, List<View> outgoing, List<View> incoming, boolean push) {
    }
}
