/*
 * Tests an audio recorder run through a singleton manager: frame capture into a silence buffer and
 * an encode queue, the silence-check task, stop and retry handling, and interruption records in a
 * key-value store. It also covers JSON text conversion, native library name mapping and a greenDAO
 * session subclass. Audio comes from ShadowAudioRecord, whose source fills each read with a rising
 * counter so frames can be told apart. tearDown stops recording, drops the manager's recorder and
 * clears the source, so no test inherits a running recorder.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.dao.AbstractDaoSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecorderJsonNativeDaoTest {
    /**
     * Minimal host: only the application is real; the action provider and config are null.
     */
    static final PageHost HOST = new PageHost() {
        @Override public Application getApplication() { return RuntimeEnvironment.getApplication(); }
        @Override public ActionProvider getActionProvider() { return null; }
        @Override public Config getConfig() { return null; }
    };

    /**
     * The registered tracker is cast to the collecting sink, so tests can search the logged event
     * strings.
     */
    static List<String> events() {
        return ((AnalyticsSink) ServiceLocator.get(AnalyticsTracker.class)).events;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, then asserts, so a timeout fails on the
     * condition's final value.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        RecorderManager.getInstance().stopRecord();
        RecorderManager.getInstance().recorder = null;
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsFramesAndStops() throws Exception {
        ServiceLocator.get(StorageService.class).get(CloudConfigService.STORE)
                .putString("ajx_cloud_nativeDepend", "{\"nativeAudio\":\"{\\\"isOpenSilentCheck\\\":1}\"}");
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Each read fills its whole span with the next counter value, so each frame holds
                // one value throughout.
                Arrays.fill(data, offset, offset + size, (short) ++reads[0]);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        List<Integer> lengths = Collections.synchronizedList(new ArrayList<>());
        AmrRecorder recorder = RecorderManager.getInstance().startRecord(HOST, "o1", (data, len) -> lengths.add(len));
        // 3200 samples means at least 20 frames of 160 have been buffered.
        await(() -> recorder.pcmOffset >= 3200);
        RecorderManager.getInstance().stopRecord();
        assertFalse(recorder.mIsRecording);
        assertNull(recorder.audioRecord);
        assertTrue(events().stream().anyMatch(e -> e.contains("AmrRecorder stop")));
        // Every delivered frame is 160 samples long.
        assertTrue(lengths.size() >= 20 && lengths.stream().allMatch(len -> len == 160));
        // Each queued frame is its own copy: consecutive frames sit side by side.
        assertEquals(0, recorder.pcmOffset % 160);
        // Samples 0 and 159 match and sample 160 is one higher, as each read wrote a single
        // counter value across 160 samples.
        assertEquals(recorder.silenceBuffer[0], recorder.silenceBuffer[159]);
        assertEquals(recorder.silenceBuffer[0] + 1, recorder.silenceBuffer[160]);
    }

    @Test
    public void silenceCheckRestartsFromTheNewChunk() throws Exception {
        AmrRecorder recorder = new AmrRecorder(HOST);
        // The silence buffer is filled by hand: with the offset at its full length, the next chunk
        // triggers the check.
        recorder.readBuffer = new short[2000];
        Arrays.fill(recorder.readBuffer, (short) 7);
        recorder.pcmOffset = recorder.silenceBuffer.length;
        recorder.mIsRecording = true;
        Thread thread = new Thread(recorder.silenceTask);
        thread.start();
        short[] chunk = new short[160];
        Arrays.fill(chunk, (short) 5);
        // One chunk of 5s makes the task log a silent-time event and restart the buffer from this
        // chunk, so the offset becomes 160.
        recorder.encodeQueue.put(chunk);
        await(() -> recorder.pcmOffset == 160);
        recorder.mIsRecording = false;
        // The task may be blocked on the queue; the interrupt wakes it after mIsRecording has been
        // cleared.
        thread.interrupt();
        thread.join();
        assertTrue(events().stream().anyMatch(e -> e.contains("AmrRecorder SilentTime")));
        assertEquals(5, recorder.silenceBuffer[159]);
        // Only the new chunk remains: sample 159 is 5 and sample 160 has been reset to 0.
        assertEquals(0, recorder.silenceBuffer[160]);
    }

    @Test
    public void stopAfterFailedStartRetryAfterStopAndInterruptionRecord() {
        AmrRecorder recorder = RecorderManager.getInstance().startRecord(HOST, "o9", (data, len) -> { });
        recorder.onRecordingStopped();   // posts a retry in 2 s
        RecorderManager.getInstance().stopRecord();
        // Three seconds covers the posted 2 s retry; after stopRecord the retry must not reopen
        // audioRecord.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(recorder.audioRecord);

        recorder.mIsRecording = true;    // as when the recorder failed to open
        // stop clears mIsRecording even when there is no audioRecord.
        recorder.stop();
        assertFalse(recorder.mIsRecording);

        KeyValueStore prefs = recorder.getPrefs();
        prefs.remove("NoRecodingInfo");
        // saved begins with order id o9 and ends with EXCEPTION, so the second reason did not
        // overwrite the first.
        recorder.saveInterruptReason("EXCEPTION");
        recorder.saveInterruptReason("OTHER");
        String saved = prefs.getString("NoRecodingInfo", "");
        assertTrue(saved, saved.startsWith("o9&") && saved.endsWith("&EXCEPTION"));
        // Reporting logs an event with the order id and reason, then clears the stored entry.
        recorder.reportPreviousInterruption();
        assertEquals("", prefs.getString("NoRecodingInfo", ""));
        assertTrue(events().stream().anyMatch(e -> e.contains("orderId=o9") && e.contains("reason=EXCEPTION")));
    }

    public static class Person {
        String name;
        int age;
        List<Integer> scores;
    }

    enum Color { RED }

    @Test
    public void jsonTextBecomesTypedValues() {
        // fromJson returns Object, hence the casts. It handles primitive arrays, bean fields
        // including generic lists, maps, boxed numbers and enum names.
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) JsonConverters.fromJson("[1,2,3]", int[].class));
        // Whitespace around the JSON is tolerated.
        Person p = (Person) JsonConverters.fromJson(" {\"name\":\"a\",\"age\":3,\"scores\":[4,5]} ", Person.class);
        assertEquals("a", p.name);
        assertEquals(3, p.age);
        assertEquals(Arrays.asList(4, 5), p.scores);
        assertEquals(1, ((Map<?, ?>) JsonConverters.fromJson("{\"x\":1}", Map.class)).get("x"));
        assertEquals(42, JsonConverters.fromJson("42", Integer.class));
        assertEquals(Color.RED, JsonConverters.fromJson("RED", Color.class));
        // Empty, null and unparsable input all give null rather than throwing.
        assertNull(JsonConverters.fromJson("", Integer.class));
        assertNull(JsonConverters.fromJson(null, Integer.class));
        assertNull(JsonConverters.fromJson("abc", Integer.class));
    }

    @Test
    public void nativeLibrariesMapListAndLoad() {
        NativeLoaderDelegate loader = new NativeLibraryLoader();
        // Bare names get the lib prefix and .so suffix; names already in that form are unchanged.
        assertEquals("libfoo.so", loader.toLibraryFileName("foo"));
        assertEquals("libbar.so", loader.toLibraryFileName("libbar.so"));
        assertEquals("foo", loader.stripLibName("libfoo.so"));
        assertTrue(loader.getSupportedAbis().length > 0);
        try {
            // A missing library surfaces as UnsatisfiedLinkError.
            loader.loadLibrary("definitely_missing_lib");
            fail();
        } catch (UnsatisfiedLinkError expected) {
        }
    }

    @Test
    public void daoSessionIsAGreenDaoSession() {
        // Built with no database, so getDatabase is null and createDao throws
        // NullPointerException.
        AbstractDaoSession session = new GeneratedDaoSession() { };
        assertNull(session.getDatabase());
        try {
            ((GeneratedDaoSession) session).createDao(Object.class);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
