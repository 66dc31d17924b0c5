package unnamed;

/**
 * A push or reorder request for FragmentStackManager. Flags: 1 push, 2 bring to front, 4 clear
 * above, 8 reuse top, 16 overlay (hidden; covered pages stay started).
 */
public class FragmentOp {
    public final Class<? extends Conversation> fragmentClass;
    public final int flags;
    public Class<?> targetClass;
    public int targetIndex;
    public Object arguments;
    public SavedState savedState = new SavedState();
    public TransitionInfo info;
    public boolean animated;
    public AnimationSpec animationSpec;
    public TransitionImpl transition;
    public ManagedRecord record;
    public int viewId;

    public FragmentOp(Class<? extends Conversation> fragmentClass, int flags) {
        this.fragmentClass = fragmentClass;
        this.targetClass = fragmentClass;
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
