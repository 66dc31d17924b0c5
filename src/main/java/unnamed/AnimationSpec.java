package unnamed;

/** Parameters of a page transition. */
public class AnimationSpec {
    public long duration;

    public AnimationSpec(long duration) {
        this.duration = duration;
    }
}
