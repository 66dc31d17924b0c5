/*
 * A property holding one string, read and written through the StringAccessor getter and setter.
 */
package unnamed;

public class StringValueProperty extends PropertyBase implements StringAccessor {

    public String value;

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setShortValue(short small) {

    }
}
