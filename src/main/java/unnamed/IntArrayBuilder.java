/*
 * Stores an int array through a chainable varargs setter, keeping the passed array itself.
 */
package unnamed;

public class IntArrayBuilder {
    public int[] values;

    public IntArrayBuilder setValues(int... values) {
        this.values = values;

        return this;
    }

    public int[] getValues() {
        return values;
    }
}
