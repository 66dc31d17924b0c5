package unnamed;

import android.view.View;

/** A request to pop the page that the target names. */
public class PopOp {
    public final WeakMaskRef target;
    public ManagedRecord record;
    public Class<? extends Conversation> fragmentClass;
    public View view;
    public boolean animated;
    public AnimationSpec animationSpec;
    public TransitionImpl transition;

    public PopOp(WeakMaskRef target) {
        this.target = target;
    }
}
