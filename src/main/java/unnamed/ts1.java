package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ts1 {
    /** An unmodifiable copy of the list. */
    public static <T> List<T> o0oo00oo(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
