/*
 * Exercises order forwarding, a pair of JS actions that store and return order data, and two
 * FlatBuffers table builders. It also covers a threaded event hub, navigation defaults, bar chart
 * attribute parsing and system info helpers, all under Robolectric. The nested Reader reads
 * finished buffers back, so the builders' field slots can be checked without generated accessor
 * classes. The DataCenter test counts one latch step per listener, then shows that results sent
 * after stop reach no one.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.security.wukong.model.AudioSequenceSample;
import com.bailongma.ajx3.views.Ajx3Barchart;
import com.bailongma.jsaction.JavaScriptMethods;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrdersDataTest {
    /**
     * Minimal table view over a finished buffer. The root offset stored at the buffer's position
     * gives the table start. The signed int stored there points back to the vtable, whose first
     * short is the vtable's byte size.
     */
    static class Reader extends Table {
        Reader(ByteBuffer buf) {
            bb = buf;
            bb_pos = buf.getInt(buf.position()) + buf.position();
            vtable_start = bb_pos - buf.getInt(bb_pos);
            vtable_size = buf.getShort(vtable_start);
        }

        /**
         * Field i's entry sits at vtable byte 4 + 2*i, after the two leading size shorts; for
         * example, field 2 reads vtable byte 8. __offset gives 0 when the field lies past the
         * vtable or was left out.
         */
        int slot(int i) {
            return __offset(4 + 2 * i);
        }

        /**
         * Callers only ask for fields written with non-default values, since an absent slot gives
         * offset 0.
         */
        long getLong(int i) {
            return bb.getLong(slot(i) + bb_pos);
        }

        int getInt(int i) {
            return bb.getInt(slot(i) + bb_pos);
        }

        String string(int i) {
            // Returns null for an absent string field. Otherwise __string follows the stored
            // relative offset to the length-prefixed UTF-8 bytes.
            return slot(i) == 0 ? null : __string(slot(i) + bb_pos);
        }
    }

    @Test
    public void ordersAreForwardedAnsweredAndSerialised() throws Exception {
        List<Object> got = new ArrayList<>();
        OrderForwarder forwarder = new OrderForwarder();
        // Both arguments are recorded, so the assertion can check that the same order object
        // arrives and that the int 123 arrives as a Long.
        forwarder.setTarget((o, t) -> Collections.addAll(got, o, t));
        OrderInfo order = new OrderInfo();
        forwarder.forward(order, 123);
        assertEquals(List.of(order, 123L), got);

        List<String> replies = new ArrayList<>();
        JavaScriptMethods js = new JavaScriptMethods() {
            public void callJs(String id, String json) { replies.add(id + " " + json); }
            public JsActionContext getJsActionContext() { return null; }
        };
        // DataJsAction stores the order id that getOrder later returns as A1, so this call has to
        // come before the OrderJsAction calls.
        new DataJsAction().execute(new JSONObject("{\"orderId\":\"A1\"}"), new JsCallback("cb1", "setData"));
        OrderJsAction action = new OrderJsAction();
        // No JS methods are set yet, so this request must produce no reply.
        action.execute(new JSONObject("{\"flag\":\"order\"}"), new JsCallback("cb7", "getOrder"));
        assertTrue(replies.isEmpty());
        action.setJsMethods(js);
        // A flag other than order gets no reply; only the following call adds the single expected
        // entry.
        action.execute(new JSONObject("{\"flag\":\"x\"}"), new JsCallback("cb7", "getOrder"));
        action.execute(new JSONObject("{\"flag\":\"order\"}"), new JsCallback("cb7", "getOrder"));
        assertEquals(1, replies.size());
        // substring(4) drops the callback id and its trailing space, e.g. cb7 plus one space,
        // leaving just the JSON.
        JSONObject reply = new JSONObject(replies.get(0).substring(4));
        assertEquals("getOrder", reply.getString("_action"));
        assertEquals("A1", new JSONObject(reply.getString("jsonStr")).getString("orderId"));

        FlatBufferBuilder fb = new FlatBufferBuilder();
        int name = fb.createString("order-1");
        // Two longs and a string offset, which Reader finds in slots 0, 1 and 2. The string is
        // created before the table is built, as FlatBuffers requires.
        fb.finish(OrderTableBuilder.createOrder(fb, 1000, 2000, name));
        Reader r = new Reader(fb.dataBuffer());
        assertEquals(1000, r.getLong(0));
        assertEquals(2000, r.getLong(1));
        assertEquals("order-1", r.string(2));

        fb = new FlatBufferBuilder();
        int a = fb.createString("a"), e = fb.createString("e");
        // Zeros fill the unused offsets and values, so only slots 0, 3 and 4 are read back; slot 3
        // holds the int 42.
        fb.finish(ObjectTableBuilder.createObjectTable(fb, a, 0, 0, 42, e, 0, 0));
        r = new Reader(fb.dataBuffer());
        assertEquals("a", r.string(0));
        assertEquals(42, r.getInt(3));
        assertEquals("e", r.string(4));
    }

    @Test
    public void dataCenterPassesEventsToItsWorkerAndKeepsAudio() throws Exception {
        DataCenter dc = new DataCenter();
        // Five counts, one per listener, so await returns only after every event kind has been
        // delivered.
        CountDownLatch latch = new CountDownLatch(5);
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // The thread name is recorded to show that results arrive on the DataCenter worker thread,
        // not on the sender.
        dc.setEventListener((id, result) -> { seen.add(Thread.currentThread().getName() + " " + id + "=" + result); latch.countDown(); });
        dc.setSensorListener((o, t) -> { seen.add("order " + t); latch.countDown(); });
        dc.setDataListener((d, len, s, e, id) -> { seen.add("audio " + len); latch.countDown(); });
        dc.setLocationListener(imu -> { seen.add("acc " + imu.acc[0]); latch.countDown(); });
        dc.setGpsListener(gps -> { seen.add("gps"); latch.countDown(); });
        dc.start();
        Thread sender = new Thread(() -> {
            dc.sendResult("d1", "ok");
            dc.sendOrder(new OrderInfo(), 55);
            // Length 3 of a four-sample array: the listener sees 3, and readAudio later returns
            // only the first three samples.
            dc.sendAudio(new short[]{1, 2, 3, 4}, 3, 0, 10, 1);
            dc.sendAcc(new float[]{9.8f}, 1);
            dc.sendGps(new GpsInfo());
        });
        sender.start();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertTrue(seen.contains("DataCenter d1=ok"));
        assertTrue(seen.containsAll(List.of("order 55", "audio 3", "acc 9.8", "gps")));
        // The range 0..10 matches the start and end passed to sendAudio.
        assertArrayEquals(new short[]{1, 2, 3}, dc.readAudio(0, 10));
        dc.stop();
        // After stop the late result reaches no listener and the stored audio is gone, so seen
        // stays at exactly five entries.
        dc.sendResult("late", "lost");
        assertNull(dc.readAudio(0, 10));
        assertEquals(5, seen.size());
    }

    @Test
    public void navDefaultsChartDataAndSystemInfo() {
        DefaultNavConfig nav = new DefaultNavConfig();
        assertEquals(36, nav.getRouteLineWidth());
        assertEquals("driver", nav.getClientType());
        assertTrue(nav.isDarkMode() && nav.isEnableAdvanceInitSCTX());

        Ajx3Barchart chart = new Ajx3Barchart();
        Ajx3BarchartProperty property = new Ajx3BarchartProperty(chart, () -> null);
        property.updateAttribute("barchartData", "[{\"x\":1},{\"x\":2}]");
        assertEquals(2, chart.data.length());
        // Malformed and empty JSON both leave the previously parsed two-element data in place.
        property.updateAttribute("barchartData", "{bad");
        property.updateAttribute("barchartData", "");
        assertEquals(2, chart.data.length());
        // Names other than barchartData are kept as given in the attributes map.
        property.updateAttribute("other", 5);
        assertEquals(5, property.attributes.get("other"));

        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 1234;
        // The shadow ActivityManager hands back this MemoryInfo, so availMem 1234 has to come from
        // the system service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(1234, SystemInfoUtils.getMemoryInfo(app).availMem);
        AudioSequenceSample sample = SystemInfoUtils.createAudioSequenceSample("a1", "s1", new byte[]{1, 2, 3}, Map.of("k", "v"));
        assertEquals("a1", sample.sample.id);
        assertEquals(3, sample.sample.length);
        assertEquals("v", sample.extras.get("k"));
        // A null extras map yields an empty map rather than null.
        assertTrue(SystemInfoUtils.createAudioSequenceSample("a2", "s2", new byte[0], null).extras.isEmpty());
    }
}
