/*
 * Writes text files as UTF-8 after creating parent folders, and lists or tests folders and paths;
 * I/O failures come back as false or an empty list.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers.
 */
public class FileUtils {
    public static boolean writeFile(String content, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.logError(e);
            return false;
        }
    }

    public static boolean isEmptyDir(String dir) {
        return listFileNames(dir).isEmpty();
    }

    public static List<String> listFileNames(String dir) {
        List<String> names = new ArrayList<String>();
        // File.list returns null for a path that is not a readable folder, so a null or missing
        // folder yields an empty list and isEmptyDir reports true.
        String[] list = dir == null ? null : new File(dir).list();
        if (list != null) {
            for (String name : list) {
                names.add(name);
            }
        }
        return names;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
