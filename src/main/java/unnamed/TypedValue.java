/*
 * Pairs a value with its type. A null type becomes ValueType.DEFAULT, so type is never null, while
 * value may be null.
 */
package unnamed;

public class TypedValue<E> {
	public final ValueType type;
	public final E value;

	public TypedValue(ValueType type, E value) {
		if (type != null) {
			this.type = type;
		} else {
			this.type = ValueType.DEFAULT;
		}
		this.value = value;
	}
}
