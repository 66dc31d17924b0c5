package unnamed;

/**
 * Web colours in the form Color.parseColor takes: "#RGB" becomes "#RRGGBB", "#RRGGBBAA" becomes "#AARRGGBB".
 */
public class ColorParser {
    public static String normalize(String color) {
        String c = color.trim();
        if (c.startsWith("#") && c.length() == 4) {
            return "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        if (c.startsWith("#") && c.length() == 9) {
            return "#" + c.substring(7) + c.substring(1, 7);
        }
        return c;
    }
}
