/*
 * Loads native code through System.loadLibrary or System.load, and converts between bare names and
 * "lib….so" file names. getSupportedAbis falls back to the older CPU_ABI fields below API 21 or
 * when the ABI list is empty.
 */
package unnamed;

import android.os.Build;

public final class NativeLibraryLoader implements NativeLoaderDelegate {

  @Override
  public void loadLibrary(String libraryName) {
    System.loadLibrary(libraryName);
  }

  @Override
  public String stripLibName(String mappedName) {
    // Drops three characters from each end, so "libfoo.so" becomes "foo". Names shorter than six
    // characters throw.
    return mappedName.substring(3, mappedName.length() - 3);
  }

  @Override
  public void loadLibraryPath(String path) {
    System.load(path);
  }


  @Override
  public String toLibraryFileName(String libName) {
    if (libName.startsWith("lib") && libName.endsWith(".so")) {
      return libName;
    }
    return System.mapLibraryName(libName);
  }

  @Override
  public String[] getSupportedAbis() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && Build.SUPPORTED_ABIS.length > 0) {
      return Build.SUPPORTED_ABIS;
    }

    String secondAbi = Build.CPU_ABI2;
    if (!TextHelper.isEmpty(secondAbi)) {
      return new String[] {Build.CPU_ABI, secondAbi};
    }

    return new String[] {Build.CPU_ABI};
  }
}
