/*
 * Groups values into lists by string key, creating a list the first time a key is seen. Both
 * methods synchronize on the store, so concurrent puts to one key append safely.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KeyedListStore<T> {
    public Hashtable<String, KeyedList<T>> map = new Hashtable<String, KeyedList<T>>();

    public synchronized void put(String key, T obj) {
        // Reuses getList while already holding the lock, so the check and insert happen as one
        // step.
        ArrayList<T> list = getList(key);
        if (list == null) {
            list = new KeyedList<T>();
            // Hashtable rejects null keys, so put with a null key throws NullPointerException.
            map.put(key, (KeyedList<T>) list);
        }
        list.add(obj);
    }

    public synchronized ArrayList<T> getList(String key) {
        return map.get(key);
    }
}
