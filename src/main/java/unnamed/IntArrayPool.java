/*
 * Gives an ArrayPool the int[] specifics: length lookup, allocation, a log tag and a max size of
 * 4.
 */
package unnamed;

public final class IntArrayPool implements ArrayPool<int[]> {

  @Override
  public int getLength(int[] array) {
    return array.length;
  }

  @Override
  public int[] newArray(int length) {
    return new int[length];
  }

  @Override
  public String getTag() {
    return "IntegerArrayPool";
  }

  @Override
  public int getMaxSize() {
    return 4;
  }
}
