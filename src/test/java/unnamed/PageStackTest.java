/*
 * Drives a page stack manager through push, pop with a result, overlay, bring-to-front, clear-top
 * and reuse, checking the exact lifecycle order each one produces. Every Page subclass appends
 * class-qualified events to one static log. run enqueues an operation and drains the main looper
 * so its effects are complete before expect compares and clears the log. setUp moves the manager
 * to resumed before any page exists and then empties the log.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
    /**
     * Shared by all pages and tests; because it is static, setUp and expect must clear it to keep
     * tests independent.
     */
    static final List<String> log = new ArrayList<>();

    public static class Page extends Conversation {
        void add(String s) {
            log.add(getClass().getSimpleName() + "." + s);
        }

        @Override public View createView(ViewGroup container) { return new View(context); }
        @Override public void onStart() { add("start"); }
        @Override public void onResume() { add("resume"); }
        @Override public void onPause() { add("pause"); }
        @Override public void onStop() { add("stop"); }
        @Override public void onDestroy() { add("destroy"); }
        /**
         * The test puts key k = v into data.data before popping, so the logged result ends in v.
         */
        @Override public void onActivityResult(int requestCode, int resultCode, SavedState data) {
            add("result " + requestCode + " " + resultCode + " " + data.data.getString("k"));
        }
    }

    public static class A extends Page {}
    public static class B extends Page {}
    public static class C extends Page {}
    /**
     * attach throws, so the manager has to drop this page without changing the stack or stopping
     * its queue.
     */
    public static class Bad extends Page {
        @Override public void attach(Object arguments, android.content.Context c, LayoutInflater i, Object p) {
            throw new IllegalStateException("attach");
        }
    }

    FrameLayout container;
    FragmentStackManager m;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        m = new FragmentStackManager(activity, LayoutInflater.from(activity), new TransitionManager(container), null);
        // Raising the host to resumed first means pages pushed later are started and resumed
        // straight away.
        m.moveToStartedIfCreated();
        m.moveToResumed();
        log.clear();
    }

    void run(FragmentOp op) {
        m.enqueueOp(op);
        // Ops run through the main looper, so idling it is what makes the op take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void expect(String... events) {
        assertEquals(Arrays.asList(events), log);
        log.clear();
    }

    @Test
    public void pushesPopsAndReturnsResults() {
        run(new FragmentOp(A.class, 1));
        expect("A.start", "A.resume");
        Conversation a = m.getTopFragment();
        FragmentOp pushB = new FragmentOp(B.class, 1);
        // Request code 7 and a weak reference to A mark A as the page waiting for B's result.
        pushB.info = new TransitionInfo(7, new WeakMaskRef(a));
        run(pushB);
        expect("A.pause", "A.stop", "B.start", "B.resume");
        // Only B's view is in the container after the push; A's view has been taken out.
        assertEquals(1, container.getChildCount());

        Conversation b = m.getTopFragment();
        SavedState data = new SavedState();
        data.data.putString("k", "v");
        // The result is held for B's requester and delivered on pop: A.result 7 42 v comes after B
        // is destroyed and before A starts.
        m.updateOrPost(new WeakMaskRef(b), 42, data);
        m.enqueuePop(new PopOp(new WeakMaskRef(b)));
        shadowOf(Looper.getMainLooper()).idle();
        expect("B.pause", "B.stop", "B.destroy", "A.result 7 42 v", "A.start", "A.resume");
        assertEquals(Arrays.asList(a), m.getFragments());
        // Popping B puts A's own view back as the container's child.
        assertSame(container.getChildAt(0), m.findRecord(new WeakMaskRef(a)).getView());

        // Overlay: A stays resumed under C.
        run(new FragmentOp(C.class, 16));
        // Flag 16 adds C over A without pausing A.
        expect("C.start", "C.resume");
        run(new FragmentOp(B.class, 1));
        // Here pausing and stopping go bottom to top, A before C, at each stage.
        expect("A.pause", "C.pause", "A.stop", "C.stop", "B.start", "B.resume");
        // Bring A (with its overlay C) to the front.
        run(new FragmentOp(A.class, 2));
        // Flag 2 moves A, together with its overlay C, above B; they start and resume bottom to
        // top.
        expect("B.pause", "B.stop", "A.start", "A.resume", "C.start", "C.resume");
        assertEquals(Arrays.asList(B.class, A.class, C.class), classes());
        // Clear above B: A and C go.
        run(new FragmentOp(B.class, 4));
        // Flag 4 removes everything above B, tearing down top first: C before A at each stage.
        expect("C.pause", "A.pause", "C.stop", "A.stop", "C.destroy", "A.destroy", "B.start", "B.resume");
        assertEquals(Arrays.asList(B.class), classes());
        // Reuse the top B.
        run(new FragmentOp(B.class, 8));
        // Flag 8 reuses the existing top B, so it only pauses and resumes rather than being
        // created again.
        expect("B.pause", "B.resume");

        assertEquals(B.class, m.getTopClass());
        // indexOfClass counts from the bottom and gives -1 for a class not on the stack.
        assertEquals(0, m.indexOfClass(B.class));
        assertEquals(-1, m.indexOfClass(A.class));
    }

    List<Class<?>> classes() {
        List<Class<?>> result = new ArrayList<>();
        for (Conversation c : m.getFragments()) {
            result.add(c.getClass());
        }
        return result;
    }

    @Test
    public void failedAttachLeavesTheStackAndTheQueueGoesOn() {
        run(new FragmentOp(A.class, 1));
        log.clear();
        // Both ops are queued before idling, so B must still run after Bad fails.
        m.enqueueOp(new FragmentOp(Bad.class, 1));
        m.enqueueOp(new FragmentOp(B.class, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(A.class, B.class), classes());
        // Bad leaves no events; A pauses and stops only because B is pushed.
        expect("A.pause", "A.stop", "B.start", "B.resume");
    }

    @Test
    public void transitionFinishAlwaysRunsAndLifecycleFollowsHost() {
        run(new FragmentOp(A.class, 1));
        List<String> animated = new ArrayList<>();
        FragmentOp op = new FragmentOp(B.class, 1);
        op.animated = true;
        op.animationSpec = new AnimationSpec(300);
        // The transition records the out and in sizes, 1 and 1 for A leaving and B entering, then
        // throws.
        op.transition = (spec, out, in, push) -> {
            animated.add(out.size() + ">" + in.size());
            throw new IllegalStateException("animation");
        };
        m.enqueueOp(op);
        // C is queued while B's transition is still running, so it has to wait.
        m.enqueueOp(new FragmentOp(C.class, 16));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1>1"), animated);
        // Still executing with two pages: the failed animation ends only after the 300 ms spec
        // duration, and only then does C run.
        assertTrue(m.executingTransition);
        assertEquals(2, m.getFragments().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(m.executingTransition);
        assertEquals(Arrays.asList(A.class, B.class, C.class), classes());
        log.clear();

        // Host pause reaches only the started pages B and C; A was already stopped when B was
        // pushed.
        m.moveToPaused();
        expect("B.pause", "C.pause");
        m.resetToCreated();
        expect("B.stop", "C.stop");
        m.moveToStartedIfCreated();
        m.moveToResumed();
        // Starting and resuming go top first, C before B.
        expect("C.start", "B.start", "C.resume", "B.resume");
        m.destroyAll();
        assertTrue(m.getFragments().isEmpty());
        // destroyAll destroys all three pages, including the stopped A.
        assertEquals(3, log.stream().filter(s -> s.endsWith("destroy")).count());
    }
}
