package unnamed;

/**
 * A plugin created in every process, not only in the main one.
 */
public interface InitPlugin extends Plugin {
}
