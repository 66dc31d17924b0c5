package unnamed;

/**
 * A page of the app that JS actions can act on.
 */
public class BasePage {
}
