/*
 * Callback that takes two strings together and returns nothing.
 */
package unnamed;

public interface PairConsumer {
   void accept(String first, String second);
}
