package unnamed;

/**
 * Actions a page host offers; passed through only.
 */
public interface ActionProvider {
}
