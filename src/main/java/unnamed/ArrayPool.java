package unnamed;

/**
 * The adapter of an array pool for one array type.
 */
public interface ArrayPool<T> {
    int getLength(T array);

    T newArray(int length);

    String getTag();

    int getMaxSize();
}
