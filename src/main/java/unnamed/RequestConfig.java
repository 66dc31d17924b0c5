/*
 * Holds the settings for one request, built through the nested Builder. The constructor copies the
 * builder's prefetch, exclusive, memory and disk flags, thread count, quality, priority, label and
 * tag. Title, paused and finished are not taken from the builder. They start as "0", false and
 * false and change afterwards through setters or the public fields. The prefetch, exclusive, label
 * and tag values are final, so they are fixed once the instance exists.
 */
package unnamed;

public class RequestConfig {
  public int quality = 0;
  public final boolean prefetch;
  public final boolean exclusive;
  /**
   * The constructor always overwrites this with the builder's value, so this initialiser has no
   * effect on built instances. The same holds for diskAllowed, threadCount, quality and priority.
   */
  public boolean memoryAllowed = true;
  public boolean diskAllowed = true;
  public final String label;
  public final String tag;
  public int threadCount = 0;
  public int priority = 0;
  /**
   * Title, paused and finished keep these starting values until code outside the constructor
   * changes them.
   */
  public String title = "0";
  public boolean paused = false;
  public boolean finished = false;

  public void setPaused(boolean paused) {
     this.paused = paused;
  }

  public boolean getPaused() {
     return this.paused;
  }

  public boolean getPrefetch() {
     return this.prefetch;
  }

  public int getQuality() {
     return this.quality;
  }

  public boolean getFinished() {
     return this.finished;
  }

  public String getTag() {
     return this.tag;
  }

  public String getLabel() {
     return this.label;
  }

  public int getPriority() {
     return this.priority;
  }

  public boolean getExclusive() {
     return this.exclusive;
  }

  public int getThreadCount() {
     return this.threadCount;
  }

  public boolean getDiskAllowed() {
     return this.diskAllowed;
  }

  public String getTitle() {
     return this.title;
  }

  public boolean getMemoryAllowed() {
     return this.memoryAllowed;
  }

  public void setTitle(String title) {
     this.title = title;
  }

  /**
   * Copies each builder field except ratio. Primitives and String references are copied, so later
   * changes to the builder leave this instance as it was.
   */
  public RequestConfig(Builder builder) {
     this.prefetch = Builder.getPrefetch(builder);
     this.exclusive = Builder.getExclusive(builder);
     this.memoryAllowed = Builder.getMemoryAllowed(builder);
     this.diskAllowed = Builder.getDiskAllowed(builder);
     this.threadCount = Builder.getThreadCount(builder);
     this.quality = Builder.getQuality(builder);
     this.priority = Builder.getPriority(builder);
     this.label = Builder.getLabel(builder);
     this.tag = Builder.getTag(builder);
  }

  /**
   * Mutable builder with public fields and Android-independent defaults. The setters return this,
   * so calls chain before build(). Label and tag start null and are set by assigning the public
   * fields directly.
   */
  public static class Builder {
     public boolean prefetch = true;
     public boolean exclusive = true;
     public boolean memoryAllowed = true;
     public boolean diskAllowed = true;
     public float ratio = 0.7F;
     public int threadCount = 0;
     public int priority = 0;
     public int quality = 0;
     public String label;
     public String tag;

     /**
      * These static accessors take the builder as an argument, and the RequestConfig constructor
      * reads each copied field through them.
      */
     public static String getLabel(Builder builder) {
        return builder.label;
     }

     public static String getTag(Builder builder) {
        return builder.tag;
     }

     public static boolean getExclusive(Builder builder) {
        return builder.exclusive;
     }

     public static boolean getPrefetch(Builder builder) {
        return builder.prefetch;
     }

     public static boolean getMemoryAllowed(Builder builder) {
        return builder.memoryAllowed;
     }

     public static boolean getDiskAllowed(Builder builder) {
        return builder.diskAllowed;
     }

     public static float getRatio(Builder builder) {
        return builder.ratio;
     }

     public static int getThreadCount(Builder builder) {
        return builder.threadCount;
     }

     public static int getPriority(Builder builder) {
        return builder.priority;
     }

     public static int getQuality(Builder builder) {
        return builder.quality;
     }

     public Builder setDiskAllowed(boolean diskAllowed) {
        this.diskAllowed = diskAllowed;
        return this;
     }

     public Builder setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
        return this;
     }

     /**
      * Each call makes a new, independent RequestConfig, so one builder can produce several
      * configs, changed between calls.
      */
     public RequestConfig build() {
        return new RequestConfig(this);
     }

     public Builder setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
        return this;
     }

     public Builder setMemoryAllowed(boolean memoryAllowed) {
        this.memoryAllowed = memoryAllowed;
        return this;
     }
  }
}
