/*
 * Looks up android.os.SystemProperties and its get(String) method by reflection and caches both in
 * fields. If either lookup fails, both fields are reset to null.
 */
package unnamed;

import java.lang.reflect.Method;

public class SystemPropertyReader {
	public Class<?> systemPropertiesClass;
	public Method getMethod;

	public SystemPropertyReader() {
		loadSystemProperties();
	}

	public final void loadSystemProperties() {
		if (systemPropertiesClass == null) {
			try {
				systemPropertiesClass = Class
						.forName("android.os.SystemProperties");
			} catch (Exception e) {
				systemPropertiesClass = null;
				getMethod = null;
			}
		}
		// Skipped when the class was not found or the method is already cached, so calling this
		// again repeats only the missing lookups.
		if (systemPropertiesClass != null && getMethod == null) {
			try {
				getMethod = systemPropertiesClass.getMethod("get",
						String.class);
			} catch (Exception e) {
				systemPropertiesClass = null;
				getMethod = null;
			}
		}
	}

	// Holds a lazily initialized shared instance.
	public static final class InstanceHolder {
		public static final SystemPropertyReader instance = new SystemPropertyReader();
	}
}
