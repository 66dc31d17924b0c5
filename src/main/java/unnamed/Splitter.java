/*
 * Shares one process-wide splitter whose split delegates to a pluggable tokenizer when one is set.
 */
package unnamed;

public class Splitter {
    public Tokenizer tokenizer;

    public static class InstanceHolder {
        public static final Splitter instance = new Splitter();

        public static Splitter getInstance() {
            return instance;
        }
    }

    public interface Tokenizer {
        String[] split(String str);
    }

    public Splitter() {
        // Stays null until outside code assigns the public field.
        this.tokenizer = null;
    }

    public static Splitter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * With no tokenizer this returns null rather than an empty array, so callers must check.
     */
    public String[] split(String str) {
        Tokenizer tokenizer = this.tokenizer;
        if (tokenizer != null) {
            return tokenizer.split(str);
        }
        return null;
    }
}
