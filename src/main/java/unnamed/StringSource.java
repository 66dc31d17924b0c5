/*
 * Supplies one string, which implementations may return as null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface StringSource {

  @Nullable
  String getOptionalString();
}
