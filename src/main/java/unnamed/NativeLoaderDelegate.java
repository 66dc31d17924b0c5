package unnamed;

/** Loads native libraries and maps their names; NativeLibraryLoader is the system one. */
public interface NativeLoaderDelegate {
    void loadLibrary(String libraryName);

    String stripLibName(String mappedName);

    void loadLibraryPath(String path);

    String toLibraryFileName(String libName);

    String[] getSupportedAbis();
}
