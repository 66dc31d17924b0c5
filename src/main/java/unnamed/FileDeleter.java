/*
 * Deletes and moves files; deletion returns false for a null or missing file before trying, and a
 * move is a plain rename.
 */
package unnamed;

import java.io.File;

/**
 * File removal and moves.
 */
public class FileDeleter {
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean move(File from, File to) {
        return from.renameTo(to);
    }
}
