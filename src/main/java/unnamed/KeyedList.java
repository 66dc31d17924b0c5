package unnamed;

import java.util.ArrayList;

/**
 * The list of values kept under one key of a KeyedListStore.
 */
public class KeyedList<T> extends ArrayList<T> {
}
