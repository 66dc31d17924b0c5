/*
 * An upload gate in a policy chain that counts bytes sent and allows an upload only while the
 * count stays under a limit, at most once per ten minutes unless forced.
 */
package unnamed;

public final class ByteBudgetPolicy extends ChainPolicy {

    public long lastCheckTime;
    public long bytesUsed;
    public boolean enabled;
    public boolean forced = false;

    public final long getBytesUsed() {
        return bytesUsed;
    }

    public int minIntervalMs;
    public int maxBytes;

    public ByteBudgetPolicy(boolean enabled, ChainPolicy next, long initialBytes, int softLimitBytes) {
        super(next);
        this.enabled = enabled;
        minIntervalMs = 10 * 60 * 1000;
        this.bytesUsed = initialBytes;
        maxBytes = softLimitBytes;
    }

    @Override
    public final boolean shouldUpload() {
        // Forced mode skips the enabled flag and the interval, and it even accepts bytesUsed equal
        // to maxBytes, which the normal path rejects.
        if (forced && bytesUsed <= maxBytes) {
            return true;
        }
        if (!enabled) return false;
        if (bytesUsed >= maxBytes) return false;
        long time = System.currentTimeMillis();
        // minIntervalMs is 600000, so a call within ten minutes of the last granted one returns
        // false.
        if ((time - lastCheckTime) < minIntervalMs) return false;
        lastCheckTime = time;
        return true;
    }

    public final void setForced(boolean forced) {
        this.forced = forced;
    }

    public final void addBytes(int bytes) {
        // Zero or negative counts are ignored.
        if (bytes <= 0) return;
        bytesUsed += bytes;
    }

    @Override
    public final int getMaxSize() {
        return 320000;
    }
}
