/*
 * Identity transformation: transform returns the given resource itself, and updateDigest adds no
 * bytes.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public final class UnitTransformation<T> implements Transformation<T> {
   public static final Transformation<?> INSTANCE = new UnitTransformation<>();

   @NonNull
   public static <T> UnitTransformation<T> getInstance() {
      // The one shared instance is cast to any T, which transform never inspects, since it only
      // returns its argument.
      return (UnitTransformation)INSTANCE;
   }

   @Override
   public void updateDigest(@NonNull MessageDigest digest) {
   }

   @Override
   public @NonNull Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
      return resource;
   }
}
