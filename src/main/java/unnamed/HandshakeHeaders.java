package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP headers in order; names compare ignoring case and may repeat.
 */
public class HandshakeHeaders {
    public final List<String[]> lines = new ArrayList<>();

    /**
     * The first value of the name, or null.
     */
    public String getHeader(String name) {
        for (String[] line : lines) {
            if (line[0].equalsIgnoreCase(name)) {
                return line[1];
            }
        }
        return null;
    }

    public void setHeader(String name, String value) {
        lines.removeIf(line -> line[0].equalsIgnoreCase(name));
        addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        lines.add(new String[] {name, value});
    }
}
