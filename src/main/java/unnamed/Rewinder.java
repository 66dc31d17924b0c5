package unnamed;

import java.io.IOException;

/**
 * Gives the data back from its start, so that several decoders can read it.
 */
public interface Rewinder<T> {
    T rewind() throws IOException;

    void cleanup();

    interface Creator<T> {
        Rewinder<T> create(T data);

        Class<T> getDataClass();
    }
}
