package unnamed;

import java.util.ArrayList;

/**
 * Keeps byte arrays handed back, to give them out again.
 */
public class ByteArrayPool {
    public final ArrayList<byte[]> arrays = new ArrayList<>();

    /**
     * A kept array of at least size bytes, or a new one.
     */
    public synchronized byte[] get(int size) {
        for (int i = 0; i < arrays.size(); i++) {
            if (arrays.get(i).length >= size) {
                return arrays.remove(i);
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        arrays.add(array);
    }
}
