package unnamed;

/**
 * An item of a layout, whose style a LayoutStyle holds.
 */
public class LayoutItem {
}
