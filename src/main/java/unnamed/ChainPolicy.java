package unnamed;

/**
 * One link of an upload-approval chain; the next link is kept for the chain.
 */
public abstract class ChainPolicy {
    public ChainPolicy next;

    public ChainPolicy(ChainPolicy next) {
        this.next = next;
    }

    public abstract boolean shouldUpload();

    public abstract int getMaxSize();
}
