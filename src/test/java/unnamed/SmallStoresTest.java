/*
 * Checks that the small containers and the event dispatcher keep and return what they are given,
 * and that SystemPropertyReader reaches the platform's system property getter by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The small stores and dispatchers, and the system property reader. */
@RunWith(RobolectricTestRunner.class)
public class SmallStoresTest {

    @Test
    public void storesKeepAndGiveBackWhatTheyAreGiven() {
        KeyedListStore<String> store = new KeyedListStore<>();
        store.put("a", "1");
        store.put("a", "2");
        // Values put under one key are appended in order, and an unknown key gives null rather
        // than an empty list.
        assertEquals(List.of("1", "2"), store.getList("a"));
        assertNull(store.getList("b"));

        List<String> got = new ArrayList<>();
        EventDispatcher dispatcher = new EventDispatcher();
        // An event dispatched before any listener is set is not replayed to the listener set
        // later.
        dispatcher.dispatchEvent("lost", "x");
        dispatcher.setListener((name, data) -> got.add(name + "=" + data));
        dispatcher.dispatchEvent("click", "42");
        assertEquals(List.of("click=42"), got);

        assertEquals(ValueType.DEFAULT, new TypedValue<>(null, 5).type);
        KeyedFlag flag = new KeyedFlag();
        assertFalse(flag.isFlagEnabled() || flag.hasFlag() || flag.keyEquals(""));
        flag.setKey("k");
        flag.setFlag(true);
        assertTrue(flag.keyEquals("k") && flag.isFlagEnabled());

        // get prefers impl when it is set and otherwise falls back to the default, while a null
        // default is rejected at construction.
        DelegateHolder<String> holder = new DelegateHolder<>("default");
        holder.impl = "impl";
        assertEquals("impl", holder.get());
        holder.impl = null;
        assertEquals("default", holder.get());
        try {
            new DelegateHolder<String>(null);
            fail();
        } catch (RuntimeException expected) {
        }

    }

    @Test
    public void systemPropertyIsReadByReflection() throws Exception {
        SystemPropertyReader reader = SystemPropertyReader.InstanceHolder.instance;
        // The reflected getter is static, hence the null receiver, and it must return the same SDK
        // level as Build.VERSION.SDK_INT.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), reader.getMethod.invoke(null, "ro.build.version.sdk"));
    }
}
