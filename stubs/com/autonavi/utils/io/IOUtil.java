// Stands in for the host SDK's IO helper: closes a stream and ignores errors.
package com.autonavi.utils.io;

import java.io.Closeable;

public class IOUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
