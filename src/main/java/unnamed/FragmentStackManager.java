/*
 * Keeps a stack of page records, each wrapping a Conversation instance with an integer lifecycle,
 * and moves pages on and off it in response to queued push, pop, state-update and result
 * operations. Callers use enqueueOp, enqueuePop or updateOrPost; each becomes a PendingAction in
 * pendingActions, and a what-0 message to the handler drains the queue in order, stopping at the
 * first action that returns false so it can be retried on a later drain. executeOp and executePop
 * reorder or extend records, then pause, stop, destroy or start the affected records either at
 * once or from the finish callback of a TransitionManager transition, while executingTransition
 * holds back further operations. The manager's own state (1, 2 or 4), set by the move and reset
 * methods, limits how far each record's start and resume can go.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FragmentStackManager {

    /**
     * Handed to each page's attach call in FragmentRecord.create; set through setPrimaryItem.
     */
    public Object primaryItem;
    /**
     * Fallback used when the constructor receives a null TransitionImpl.
     */
    public final TransitionImpl defaultTransition = new NoOpTransitionImpl();
    /**
     * True while a push or pop transition runs; executeOp and executePop return false while it is
     * set, so their queued action stays at the head of pendingActions until a finish callback
     * clears the flag and a later drain runs the queue again.
     */
    public boolean executingTransition;
    public final Context context;
    /**
     * Stack ordered bottom to top, so the last element is the top page. FragmentRecord.create adds
     * to it and destroy removes from it, so code that destroys records while iterating must work
     * on a copy.
     */
    public final ArrayList<FragmentRecord> records = new ArrayList<>();
    // Synchronized, since updateOrPost adds to it from other threads while the handler drains it.
    public final List<PendingAction> pendingActions = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only message 0 is handled, and it drains pendingActions. The no-argument Handler constructor
     * binds to the looper of the thread that builds this manager.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                FragmentStackManager.drainPending(FragmentStackManager.this);
            }
        }
    };
    public final TransitionManager transitionManager;
    public final LayoutInflater inflater;
    /**
     * Default copied into queued ops that carry no transition; non-null after construction.
     */
    public TransitionImpl transitionImpl;
    /**
     * Manager lifecycle level: 1 after construction and resetToCreated, 2 after
     * moveToStartedIfCreated or moveToPaused, 4 after moveToResumed. Record start needs at least 2
     * and resume at least 4, and at 2 or below pushes and pops run without animation.
     */
    public int state = 1;

    public FragmentStackManager(Context context, LayoutInflater inflater, TransitionManager transitionManager, TransitionImpl transitionImpl) {
        this.context = context;
        this.inflater = inflater;
        this.transitionManager = transitionManager;
        this.transitionImpl = transitionImpl != null ? transitionImpl : defaultTransition;
    }

    /**
     * Returns a new list in stack order, bottom first, so callers can change it without touching
     * records.
     */
    public ArrayList<Conversation> getFragments() {
        ArrayList<Conversation> result = new ArrayList<>();
        for(FragmentRecord record : this.records) {
            result.add(record.getFragment());
        }

        return result;
    }

    /**
     * Maps records to their views in the same order and passes a null list through as null; a view
     * may itself be null if createView failed.
     */
    public static final ArrayList<View> collectViews(ArrayList<ManagedRecord> records) {
        if(records == null) {
            return null;
        }
        ArrayList<View> result = new ArrayList<>();
        for(ManagedRecord record : records) {
            result.add(record.getView());
        }

        return result;
    }

    /**
     * Static forwarders like this one are what the anonymous PendingAction and Runnable classes
     * call to reach the manager.
     */
    public static boolean runRecordUpdate(FragmentStackManager fragmentStackManager, WeakMaskRef target, int index, SavedState savedState) {
        return fragmentStackManager.updateRecord(target, index, savedState);
    }

    public static boolean runPop(FragmentStackManager fragmentStackManager, PopOp op) {
        return fragmentStackManager.executePop(op);
    }

    public static boolean runPush(FragmentStackManager fragmentStackManager, WeakMaskRef target, int requestCode, int resultCode, SavedState data) {
        return fragmentStackManager.tryPush(target, requestCode, resultCode, data);
    }

    /**
     * Pauses from the list's end to its start; a null list is ignored.
     */
    public static final void dispatchPause(ArrayList<ManagedRecord> records) {
        if(records != null) {
            for(int i = records.size() - 1; i >= 0; --i) {
                ManagedRecord record = records.get(i);
                record.pause();
            }
        }

    }

    public static boolean runPendingOp(FragmentStackManager fragmentStackManager, FragmentOp op) {
        return fragmentStackManager.executeOp(op);
    }

    /**
     * Returns the value it set; the finish callbacks use it to clear the flag.
     */
    public static boolean setExecutingTransition(FragmentStackManager fragmentStackManager, boolean executing) {
        fragmentStackManager.executingTransition = executing;
        return executing;
    }

    /**
     * Called after a record is destroyed or resumed, since that change may let a blocked head
     * action succeed.
     */
    public static void flushPending(FragmentStackManager fragmentStackManager) {
        fragmentStackManager.postFlushIfPending();
    }

    public static void drainPending(FragmentStackManager fragmentStackManager) {
        fragmentStackManager.drainFinishedActions();
    }

    /**
     * Starts records in list order with dispatchTransition true, so any record leaving state 1
     * also drops its view id from the transition manager.
     */
    public static final void dispatchStart(ArrayList<ManagedRecord> records, boolean resume) {
        if(records != null) {
            for(ManagedRecord record : records) {
                record.start(true, resume);
            }
        }

    }

    /**
     * Returns a mutable list, so addRecordsInRange can append to it.
     */
    public static final ArrayList<FragmentRecord> singletonList(FragmentRecord record) {
        ArrayList<FragmentRecord> result = new ArrayList<>();
        result.add(record);
        return result;
    }

    /**
     * Every record is paused before any is stopped; each pass runs from the list's end to its
     * start.
     */
    public static final void dispatchPauseAndStop(ArrayList<ManagedRecord> records) {
        if(records != null) {
            for(int i = records.size() - 1; i >= 0; --i) {
                ManagedRecord record = records.get(i);
                record.pause();
            }
        }

        if(records != null) {
            for(int i = records.size() - 1; i >= 0; --i) {
                ManagedRecord record = records.get(i);
                record.stop();
            }
        }

    }

    /**
     * Runs three full passes, pause, stop and destroy, because FragmentRecord.destroy acts only on
     * a record already back in state 1; without the stop pass, started or resumed records would
     * not be destroyed.
     */
    public static final void dispatchDestroy(ArrayList<ManagedRecord> records) {
        if(records != null) {
            for(int i = records.size() - 1; i >= 0; --i) {
                ManagedRecord record = records.get(i);
                record.pause();
            }
        }

        if(records != null) {
            for(int i = records.size() - 1; i >= 0; --i) {
                ManagedRecord record = records.get(i);
                record.stop();
            }
        }

        if(records != null) {
            for(int i = records.size() - 1; i >= 0; --i) {
                ManagedRecord record = records.get(i);
                record.destroy();
            }
        }

    }

    public static ArrayList getRecords(FragmentStackManager fragmentStackManager) {
        return fragmentStackManager.records;
    }

    public static Context getContext(FragmentStackManager fragmentStackManager) {
        return fragmentStackManager.context;
    }

    public static int getState(FragmentStackManager fragmentStackManager) {
        return fragmentStackManager.state;
    }

    public static LayoutInflater getInflater(FragmentStackManager fragmentStackManager) {
        return fragmentStackManager.inflater;
    }

    public static TransitionManager getTransitionManager(FragmentStackManager fragmentStackManager) {
        return fragmentStackManager.transitionManager;
    }

    public static Object getPrimaryItem(FragmentStackManager fragmentStackManager) {
        return fragmentStackManager.primaryItem;
    }

    /**
     * Stores the index and pendingState that FragmentRecord.destroy later sends to the requesting
     * page as result code and data. Always returns true, so a queued update leaves the queue even
     * when no record matches.
     */
    public final boolean updateRecord(WeakMaskRef target, int index, SavedState savedState) {
        FragmentRecord record = this.findRecord(target);
        if(record != null) {
            FragmentRecord.setIndex(record, index);
            FragmentRecord.setPendingState(record, savedState);
        }

        return true;
    }

    /**
     * Walks down from startIndex, adding each record and stopping after the first that is not
     * hidden, so the result is the hidden records on top plus the visible one under them. Example:
     * records [A, B hidden, C hidden] with startIndex 2 give [C, B, A]; a negative startIndex
     * gives an empty list.
     */
    public final ArrayList<ManagedRecord> collectRecordsFrom(int startIndex) {
        ArrayList<ManagedRecord> result = new ArrayList<>();
        int i = startIndex;

        while(i >= 0) {
            FragmentRecord record = this.records.get(i);
            result.add(record);
            if(!record.isHidden()) {
                break;
            }

            --i;
        }

        return result;
    }

    /**
     * Pops the page named by op.target. True drops the queued action even when nothing is popped,
     * because the record is missing or already destroyed; false keeps it queued while another
     * transition runs.
     */
    public final boolean executePop(PopOp op) {
        FragmentRecord target = this.findRecord(op.target);
        if(target == null) {
            return true;
        } else {
            // These op fields are filled before the destroyed check, so they describe the target
            // even when nothing else happens.
            op.record = target;
            op.fragmentClass = target.request.fragmentClass;
            op.view = FragmentRecord.peekView(target);
            if(target.isDestroyed()) {
                return true;
            } else if(this.executingTransition) {
                return false;
            } else {
                // Animation is skipped when the manager is at state 2 or lower, when the target is
                // outside states 2 to 5, or when the op is not animated.
                boolean immediate = this.state <= 2 || !target.isActive() || !op.animated;
                // Records that become visible once the target goes, or null when a visible record
                // covers the target or the visible page below is already paused or resumed.
                ArrayList<ManagedRecord> revealed = this.collectPopList(target, false);
                if(immediate) {
                    // stop must come before destroy, because destroy only acts on a record in
                    // state 1.
                    op.record.stop();
                    op.record.destroy();
                    dispatchStart(revealed, true);
                    return true;
                } else {
                    this.executingTransition = true;
                    op.record.pause();
                    // State 5 counts as in transition for stop and as stopped for tryPush, so a
                    // result aimed at this page waits in the queue while it leaves.
                    FragmentRecord.setLifecycleState(target, 5);
                    AnimationSpec animation = op.animationSpec;
                    TransitionImpl transition = op.transition;
                    ArrayList<View> views = new ArrayList<>();
                    views.add(target.getView());
                    final ManagedRecord finalTarget = target;
                    final ArrayList<ManagedRecord> finalRevealed = revealed;
                    Runnable finishCallback = new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the flag last lets the next queued op run on a later drain.
                            finalTarget.stop();
                            finalTarget.destroy();
                            FragmentStackManager.dispatchStart(finalRevealed, true);
                            FragmentStackManager.setExecutingTransition(FragmentStackManager.this, false);
                        }
                    };
                    TransitionManager.PopTransition popTransition = new TransitionManager.PopTransition(animation, transition, revealed, views, finishCallback);
                    this.transitionManager.startPop(popTransition);
                    return true;
                }
            }
        }
    }

    /**
     * Only the top group from getTopRecords is paused; records further down keep their state.
     */
    public final void moveToPaused() {
        this.state = 2;
        dispatchPause(this.getTopRecords());
    }

    /**
     * Fills in the default transition, queues the op and posts a drain, so the op runs on the
     * handler's thread rather than the caller's.
     */
    public final void enqueueOp(final FragmentOp op) {
        if(op.transition == null) {
            op.transition = this.transitionImpl;
        }

        this.pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return FragmentStackManager.runPendingOp(FragmentStackManager.this, op);
            }
        });
        this.handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Scans from the top, decrementing index before each test and accepting a match only once it
     * is 0 or less, so with index n > 0 the top n - 1 positions are skipped. Example: 5 records
     * and index 3 ignore matches at i = 4 and 3 and return the first match from i = 2 down. A
     * match at i = 0 is returned whatever the count.
     */
    public final int indexOfRecordClass(Class<?> target, int index) {
        for(int i = this.records.size() - 1; i >= 0; --i) {
            --index;
            if(this.records.get(i).request.targetClass == target && index <= 0) {
                return i;
            }

            if(this.records.get(i).request.targetClass == target && i == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Identity comparison from the bottom, so the lowest matching record wins.
     */
    public final FragmentRecord findRecordByView(View view) {
        for(FragmentRecord record : this.records) {
            if(FragmentRecord.peekView(record) == view) {
                return record;
            }
        }

        return null;
    }

    /**
     * Searches from the top and ignores hidden state, unlike findTopRecordByClass, which stops at
     * the first visible non-match.
     */
    public final int indexOfClass(Class<? extends Conversation> fragmentClass) {
        for(int i = this.records.size() - 1; i >= 0; --i) {
            if(this.records.get(i).request.fragmentClass == fragmentClass) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Identity comparison from the bottom; null when the page is not on the stack.
     */
    public final FragmentRecord findRecordByFragment(Conversation fragment) {
        for(FragmentRecord record : this.records) {
            if(record.getFragment() == fragment) {
                return record;
            }
        }

        return null;
    }

    /**
     * targetClass of the top record's request, or null for an empty stack.
     */
    public final Class<?> getTopClass() {
        return this.records.isEmpty()?null:this.records.get(this.records.size() - 1).request.targetClass;
    }

    /**
     * Applies a queued push-style op. Flags 2, 8 and 4, tested in that order, look for an existing
     * record to bring to the top; if none matches, or only flag 16 or 1 is set, a new record is
     * built instead; with none of these flags the op does nothing. Returns false only while a
     * transition runs, keeping the op queued.
     */
    public final boolean executeOp(FragmentOp op) {
        if(this.executingTransition) {
            return false;
        }
        boolean animated = op.animated;
        int state = this.state;
        if(state <= 2) {
            animated = false;
        }
        // At manager state 1, views from the topmost visible record upward are detached first; top
        // is -1 for an empty or all-hidden stack, which skips the loop.
        if(state < 2) {
            int top = this.indexOfVisibleFrom(this.records.size() - 1, 0);
            int size = this.records.size();

            for(int i = top; top >= 0 && i < size; ++i) {
                FragmentRecord record = this.records.get(i);
                this.transitionManager.detachView(record.getView());
            }
        }

        FragmentRecord target = null;
        ArrayList<FragmentRecord> moved;
        ArrayList<ManagedRecord> above;
        ArrayList<ManagedRecord> aboveAlt;
        // Flag 2: everything from the topmost visible record above the target to the stack end
        // goes into above, to be paused and stopped, and the target with the hidden records just
        // over it moves to the top.
        if(op.hasFlag(2)) {
            int index;
            if(op.targetClass != null) {
                index = this.indexOfRecordClass(op.targetClass, 0);
            } else {
                index = this.indexOfClass(op.fragmentClass);
            }

            if(index >= 0) {
                target = this.records.get(index);
                int from = index + 1;
                // Highest non-hidden index in [from, top], or -1.
                int visible = this.indexOfVisibleFrom(this.records.size() - 1, from);
                if(visible >= 0) {
                    above = new ArrayList<>();

                    for(int i = visible; i <= this.records.size() - 1; ++i) {
                        above.add(this.records.get(i));
                    }
                } else {
                    above = null;
                }

                moved = singletonList(target);
                // With nothing visible above, the range runs to the stack end, so every hidden
                // record after the target moves with it.
                this.addRecordsInRange(moved, from, visible < 0 ? this.records.size() : visible);
            } else {
                target = null;
                above = null;
                moved = null;
            }
            aboveAlt = null;
        } else if(op.hasFlag(8)) {
            if(op.targetClass != null) {
                target = this.findTopRecordOfClass(op.targetClass);
            } else {
                target = this.findTopRecordByClass(op.fragmentClass);
            }

            if(target != null) {
                int index = this.records.indexOf(target);
                moved = singletonList(target);
                this.addRecordsInRange(moved, index + 1, this.records.size());
            } else {
                target = null;
                moved = null;
            }
            aboveAlt = null;
            above = null;
        } else if(op.hasFlag(4)) {
            int targetIndex = op.targetIndex;
            int index;
            if(op.targetClass != null) {
                index = this.indexOfRecordClass(op.targetClass, targetIndex);
            } else {
                index = this.indexOfClass(op.fragmentClass);
            }

            if(index >= 0) {
                target = this.records.get(index);
                int from = index + 1;
                int next = this.indexOfNextVisible(from);
                if(next >= 0) {
                    aboveAlt = new ArrayList<>();

                    for(int i = next; i <= this.records.size() - 1; ++i) {
                        aboveAlt.add(this.records.get(i));
                    }
                } else {
                    aboveAlt = null;
                }

                moved = singletonList(target);
                this.addRecordsInRange(moved, from, next < 0 ? this.records.size() : next);
            } else {
                target = null;
                aboveAlt = null;
                moved = null;
            }
            above = null;
        } else {
            // Neither flag 16 nor flag 1 means nothing to do, and true drops the op from the
            // queue.
            if(!op.hasFlag(16) && !op.hasFlag(1)) {
                return true;
            }

            above = null;
            aboveAlt = null;
            moved = null;
        }

        ArrayList<ManagedRecord> list;
        if(target != null) {
            // Removing and then re-adding moves the group to the stack end while keeping its
            // order. Example: [A, T, H hidden, B] with moved [T, H] becomes [A, B, T, H].
            for(FragmentRecord record : moved) {
                this.records.remove(record);
            }

            for(FragmentRecord record : moved) {
                this.records.add(record);
            }

            list = this.copyRecords(moved);
            // When no record above is stopped or destroyed, the group is only paused and the
            // change is never animated; otherwise it is paused and stopped, so the later start
            // runs onStart and restores state again.
            if(this.isNullOrEmpty(aboveAlt) && this.isNullOrEmpty(above)) {
                dispatchPause(list);
                animated = false;
            } else {
                dispatchPauseAndStop(list);
            }

            // Saved state from the op is restored by the record's next start from state 1 or its
            // next resume.
            FragmentRecord.setSavedState(target, op.savedState);
        } else {
            // The new record is not added to records here. above holds the started or resumed
            // records on top that the push will stop, or null for a hidden page; a false
            // shouldTransit ends the op with true, so it is not retried.
            FragmentRecord record = new FragmentRecord(op);
            op.record = record;
            above = this.collectPopList(record, true);
            list = this.copyRecords(singletonList(record));
            if(!this.transitionManager.shouldTransit(op)) {
                return true;
            }
        }

        // The views of the covered records (aboveAlt, else above) go out and the new views come
        // in, while the lifecycle moves wait for the finish callback.
        if(animated) {
            this.executingTransition = true;
            AnimationSpec animation = op.animationSpec;
            TransitionImpl transition = op.transition;
            ArrayList<View> fromViews = aboveAlt != null?collectViews(aboveAlt):collectViews(above);
            ArrayList<View> views = collectViews(list);
            final ArrayList<ManagedRecord> finalAboveAlt = aboveAlt;
            final ArrayList<ManagedRecord> finalAbove = above;
            final ArrayList<ManagedRecord> finalRecords = list;
            Runnable finishCallback = new Runnable() {
                @Override
                public void run() {
                    FragmentStackManager.dispatchDestroy(finalAboveAlt);
                    FragmentStackManager.dispatchPauseAndStop(finalAbove);
                    FragmentStackManager.dispatchStart(finalRecords, true);
                    FragmentStackManager.setExecutingTransition(FragmentStackManager.this, false);
                }
            };
            TransitionManager.PushTransition pushTransition = new TransitionManager.PushTransition(animation, transition, fromViews, views, finishCallback);
            this.transitionManager.startPush(pushTransition);

            // Records reach only state 2 now, without resuming; the callback's dispatchStart then
            // only resumes them, because they are no longer in state 1.
            for(ManagedRecord record : list) {
                record.start(false, false);
            }
        } else {
            // Same order as the finish callback: destroy aboveAlt, stop above, then start and
            // resume the new top.
            dispatchDestroy(aboveAlt);
            dispatchPauseAndStop(above);
            dispatchStart(list, true);
        }

        return true;
    }

    /**
     * Top group: the top record plus the hidden records over the first visible one; empty for an
     * empty stack.
     */
    public final ArrayList<ManagedRecord> getTopRecords() {
        return this.collectRecordsFrom(this.records.size() - 1);
    }

    /**
     * Delivers a result to the page named by target. Returns false, keeping the action queued,
     * only while that record is in state 3 or 5; a missing or destroyed record returns true and
     * the result is dropped.
     */
    public final boolean tryPush(WeakMaskRef target, int requestCode, int resultCode, SavedState data) {
        FragmentRecord record = this.findRecord(target);
        if(record == null) {
            return true;
        } else if(record.isDestroyed()) {
            return true;
        } else if(!record.isStopping() && !record.isStopped()) {
            record.dispatchActivityResult(requestCode, resultCode, data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only at state 1, starting the top group without resuming it.
     */
    public final void moveToStartedIfCreated() {
        if(this.state == 1) {
            this.state = 2;
            dispatchStart(this.getTopRecords(), false);
        }
    }

    /**
     * Highest index in [endIndex, startIndex] whose record is not hidden, or -1.
     */
    public final int indexOfVisibleFrom(int startIndex, int endIndex) {
        for(int i = startIndex; i >= endIndex; --i) {
            if(!this.records.get(i).isHidden()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Looks up by host page first, treating a record without a created view as not found; falls
     * back to the view only when target has no host.
     */
    public final FragmentRecord findRecord(WeakMaskRef target) {
        Conversation fragment = target.getHost();
        if(fragment != null) {
            FragmentRecord record = this.findRecordByFragment(fragment);
            if(record == null) {
                return null;
            }
            if(FragmentRecord.peekView(record) == null) {
                return null;
            }
            return record;
        }
        View view = target.getView();
        if(view != null) {
            return this.findRecordByView(view);
        }
        return null;
    }

    /**
     * Widens a FragmentRecord list into a ManagedRecord list for the dispatch helpers.
     */
    public final ArrayList<ManagedRecord> copyRecords(ArrayList<FragmentRecord> records) {
        ArrayList<ManagedRecord> result = new ArrayList<>();
        result.addAll(records);
        return result;
    }

    /**
     * Same queuing as enqueueOp, applied to pops.
     */
    public final void enqueuePop(final PopOp op) {
        if(op.transition == null) {
            op.transition = this.transitionImpl;
        }

        this.pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return FragmentStackManager.runPop(FragmentStackManager.this, op);
            }
        });
        this.handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Push: returns the top records that are started or resumed, scanning down until one is
     * neither, or null for a record already in the stack or hidden; top states 4, 2, 1 give the
     * first two. Pop: returns null if a visible record lies above target or the visible one below
     * is paused or resumed, otherwise the group from collectRecordsFrom(index - 1), which is empty
     * when target sits at index 0.
     */
    public final ArrayList<ManagedRecord> collectPopList(ManagedRecord target, boolean isPush) {
        int index = this.records.indexOf(target);
        if(isPush) {
            if(index >= 0) {
                return null;
            } else if(target.isHidden()) {
                return null;
            } else {
                ArrayList<ManagedRecord> result = new ArrayList<>();

                for(int i = this.records.size() - 1; i >= 0; --i) {
                    FragmentRecord record = this.records.get(i);
                    if(!record.isInTransition() && !record.isResumed()) {
                        break;
                    }

                    result.add(record);
                }

                return result;
            }
        } else if(this.findVisibleRecord(this.records.size() - 1, index + 1) != null) {
            return null;
        } else {
            FragmentRecord nextRecord = this.findVisibleRecord(index - 1, 0);
            return nextRecord != null && (nextRecord.isPaused() || nextRecord.isResumedStateOnly())?null:this.collectRecordsFrom(index - 1);
        }
    }

    /**
     * Appends records from index from up to to, stopping at the first that is not hidden, so only
     * an unbroken run of hidden records follows the head.
     */
    public final void addRecordsInRange(ArrayList<FragmentRecord> records, int from, int to) {
        for(int i = from; i < to; ++i) {
            FragmentRecord record = this.records.get(i);
            if(!record.isHidden()) {
                return;
            }

            records.add(record);
        }

    }

    /**
     * Same downward search as indexOfVisibleFrom, returning the record instead of its index.
     */
    public final FragmentRecord findVisibleRecord(int startIndex, int endIndex) {
        for(int i = startIndex; i >= endIndex; --i) {
            FragmentRecord record = this.records.get(i);
            if(!record.isHidden()) {
                return record;
            }
        }

        return null;
    }

    public final boolean isNullOrEmpty(ArrayList<ManagedRecord> records) {
        return records == null || records.isEmpty();
    }

    /**
     * Upward counterpart of indexOfVisibleFrom: lowest non-hidden index from startIndex, or -1.
     */
    public final int indexOfNextVisible(int startIndex) {
        for(int i = startIndex; i < this.records.size(); ++i) {
            if(!this.records.get(i).isHidden()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * State is set to 1 before stopping, so stop does not detach the top group's views here.
     */
    public final void resetToCreated() {
        this.state = 1;
        dispatchPauseAndStop(this.getTopRecords());
    }

    /**
     * With state now 4, records in state 1 run onStart, and those in state 2 or 3 then resume.
     */
    public final void moveToResumed() {
        this.state = 4;
        dispatchStart(this.getTopRecords(), true);
    }

    /**
     * Copies first because each destroy removes its record from records, then clears whatever
     * remains.
     */
    public final void destroyAll() {
        ArrayList<ManagedRecord> copy = new ArrayList<>();
        copy.addAll(this.records);
        dispatchDestroy(copy);
        this.records.clear();
    }

    /**
     * Walks down from startIndex through hidden records only; a non-hidden record that does not
     * match ends the search. Compares request.fragmentClass.
     */
    public final FragmentRecord findRecordOfClassFromTop(Class<? extends Conversation> target, int startIndex) {
        for(int i = startIndex; i >= 0; --i) {
            FragmentRecord record = this.records.get(i);
            if(record.request.fragmentClass == target) {
                return record;
            }

            if(!record.isHidden()) {
                break;
            }
        }

        return null;
    }

    /**
     * Same walk as findRecordOfClassFromTop, comparing request.targetClass instead.
     */
    public final FragmentRecord findRecordByClassFrom(Class<?> target, int startIndex) {
        for(int i = startIndex; i >= 0; --i) {
            FragmentRecord record = this.records.get(i);
            if(record.request.targetClass == target) {
                return record;
            }

            if(!record.isHidden()) {
                break;
            }
        }

        return null;
    }

    public final Conversation getTopFragment() {
        return this.records.isEmpty()?null:this.records.get(this.records.size() - 1).getFragment();
    }

    public final FragmentRecord findTopRecordByClass(Class<? extends Conversation> target) {
        return this.findRecordOfClassFromTop(target, this.records.size() - 1);
    }

    public final FragmentRecord findTopRecordOfClass(Class<?> target) {
        return this.findRecordByClassFrom(target, this.records.size() - 1);
    }

    /**
     * On the main thread the record is updated at once; from any other thread the update is queued
     * and applied when the handler drains.
     */
    public final void updateOrPost(final WeakMaskRef target, final int index, final SavedState savedState) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            this.updateRecord(target, index, savedState);
        } else {
            this.pendingActions.add(new PendingAction() {
                @Override
                public boolean execute() {
                    return FragmentStackManager.runRecordUpdate(FragmentStackManager.this, target, index, savedState);
                }
            });
            this.handler.obtainMessage(0).sendToTarget();
        }

    }

    public final void postFlushIfPending() {
        if(!this.pendingActions.isEmpty()) {
            this.handler.obtainMessage(0).sendToTarget();
        }

    }

    /**
     * Runs actions in arrival order, removing the head only after it returns true; a false result
     * leaves it at the head and blocks those behind it until the next drain message.
     */
    public final void drainFinishedActions() {
        while(!this.pendingActions.isEmpty()) {
            PendingAction action = this.pendingActions.get(0);
            if(!action.execute()) {
                return;
            }

            this.pendingActions.remove(0);
        }

    }

    public final void setPrimaryItem(Object primaryItem) {
        this.primaryItem = primaryItem;
    }

    /**
     * One stack entry: the request that made it, the page instance, its view, and an integer
     * lifecycle: 0 new, 1 created or stopped, 2 started, 3 checked as stopping, 4 resumed, 5 set
     * during an animated pop, 6 destroyed.
     */
    public class FragmentRecord implements ManagedRecord {

        public final FragmentOp request;
        /**
         * Result code sent on destroy, set by updateRecord.
         */
        public int index;
        public int lifecycleState = 0;
        public Conversation fragment;
        /**
         * Restored once by start or resume, then cleared.
         */
        public SavedState savedState;
        /**
         * Data sent with the result on destroy.
         */
        public SavedState pendingState;
        public View view;

        public FragmentRecord(FragmentOp request) {
            this.request = request;
        }

        @Override
        public boolean create(FragmentOp op) {
            try {
                this.fragment = op.fragmentClass.newInstance();
            } catch (Throwable e) {
                return false;
            }

            this.lifecycleState = 1;
            getRecords(FragmentStackManager.this).add(this);

            try {
                Context context = getContext(FragmentStackManager.this);
                LayoutInflater inflater = getInflater(FragmentStackManager.this);
                Object primaryItem = getPrimaryItem(FragmentStackManager.this);
                this.fragment.attach(this.request.arguments, context, inflater, primaryItem);
                // When the request carries a TransitionInfo, its requestCode is copied into the
                // saved state handed to the page.
                if(this.request.info != null) {
                    this.request.savedState.requestCode = this.request.info.requestCode;
                }

                this.fragment.setSavedState(this.request.savedState);
                return true;
            } catch (Throwable e) {
                // A page whose attach fails leaves the stack as it was.
                getRecords(FragmentStackManager.this).remove(this);
                this.lifecycleState = 0;
                return false;
            }
        }

        /**
         * States 2 to 5 count as active; executePop animates only an active target.
         */
        public final boolean isActive() {
            return this.lifecycleState >= 2 && this.lifecycleState < 6;
        }

        public static int setLifecycleState(FragmentRecord fragmentRecord, int lifecycleState) {
            fragmentRecord.lifecycleState = lifecycleState;
            return lifecycleState;
        }

        public static SavedState setPendingState(FragmentRecord target, SavedState pendingState) {
            target.pendingState = pendingState;
            return pendingState;
        }

        @Override
        public View getView() {
            return this.view;
        }

        public final boolean isStopped() {
            return this.lifecycleState == 5;
        }

        public final boolean isVisibleState() {
            return this.lifecycleState == 2 || this.lifecycleState == 3;
        }

        public final boolean isDestroyed() {
            return this.lifecycleState == 6;
        }

        @Override
        public void destroy() {
            // Acts only from state 1, so a started or resumed record must be stopped first; in any
            // other state this does nothing.
            if(this.lifecycleState == 1) {
                this.lifecycleState = 6;
                TransitionManager transitionManager = getTransitionManager(FragmentStackManager.this);
                View view = this.getView();
                transitionManager.clearView(view);

                // Page callback failures are swallowed here and in the other lifecycle calls, so
                // the record's state still advances.
                try {
                    this.fragment.onDestroy();
                } catch (Throwable e) {
                }

                FragmentStackManager.getRecords(FragmentStackManager.this).remove(this);
                // Sends the index and pendingState stored by updateRecord to the requesting page
                // as result code and data.
                TransitionInfo info = this.request.info;
                if(info != null) {
                    WeakMaskRef resultTarget = info.host;
                    FragmentStackManager.runPush(FragmentStackManager.this, resultTarget, info.requestCode, this.index, this.pendingState);
                }

                // Destroying may unblock a queued action, so a drain is posted if any are waiting.
                FragmentStackManager.flushPending(FragmentStackManager.this);
            }
        }

        public static SavedState setSavedState(FragmentRecord target, SavedState savedState) {
            target.savedState = savedState;
            return savedState;
        }

        public static View peekView(FragmentRecord target) {
            return target.view;
        }

        public static int setIndex(FragmentRecord target, int index) {
            return target.index = index;
        }

        @Override
        public void pause() {
            // Only a resumed record moves to 2 and gets onPause.
            if(this.isResumed()) {
                this.lifecycleState = 2;

                try {
                    this.fragment.onPause();
                } catch (Throwable e) {
                }
            }

        }

        public final boolean isStopping() {
            return this.lifecycleState == 3;
        }

        public void dispatchActivityResult(int requestCode, int resultCode, SavedState data) {
            try {
                this.fragment.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable e) {
            }

        }

        public final boolean isResumed() {
            return this.lifecycleState == 4;
        }

        @Override
        public void stop() {
            // Pauses first, then moves states 2, 3 and 5 back to 1; the view is detached only when
            // the manager is above state 1, and at state 1 executeOp detaches top views itself.
            this.pause();
            if(this.isInTransition()) {
                this.lifecycleState = 1;
                if(getState(FragmentStackManager.this) > 1) {
                    getTransitionManager(FragmentStackManager.this).detachView(this.getView());
                }

                try {
                    this.fragment.onStop();
                } catch (Throwable e) {
                }

            }
        }

        /**
         * Same test as isResumed.
         */
        public final boolean isResumedStateOnly() {
            return this.lifecycleState == 4;
        }

        public final boolean isPaused() {
            return this.lifecycleState == 2;
        }

        @Override
        public boolean isHidden() {
            return this.request.hasFlag(16);
        }

        public final boolean isInTransition() {
            return this.lifecycleState == 2 || this.lifecycleState == 5 || this.lifecycleState == 3;
        }

        public void resume() {
            // Needs manager state 4 or more and record state 2 or 3; after onResume it posts a
            // drain, because a result waiting for this page can now be delivered.
            if(getState(FragmentStackManager.this) >= 4 && this.isVisibleState()) {
                this.lifecycleState = 4;
                if(this.savedState != null) {
                    try {
                        this.fragment.restoreState(this.savedState);
                    } catch (Throwable e) {
                    }

                    this.savedState = null;
                }

                try {
                    this.fragment.onResume();
                } catch (Throwable e) {
                }

                FragmentStackManager.flushPending(FragmentStackManager.this);
            }
        }

        public final boolean isCreated() {
            return this.lifecycleState == 1;
        }

        public final Conversation getFragment() {
            return this.fragment;
        }

        @Override
        public void start(boolean dispatchTransition, boolean callResume) {
            // Needs manager state 2 or more. A record in state 1 moves to 2, optionally drops its
            // view id, restores saved state and gets onStart; with callResume a record in 2 or 3
            // then resumes, which itself needs manager state 4.
            if(getState(FragmentStackManager.this) >= 2) {
                if(this.isCreated()) {
                    this.lifecycleState = 2;
                    if(dispatchTransition) {
                        getTransitionManager(FragmentStackManager.this).removeTarget(this.request.viewId);
                    }

                    if(this.savedState != null) {
                        try {
                            this.fragment.restoreState(this.savedState);
                        } catch (Throwable e) {
                        }

                        this.savedState = null;
                    }

                    try {
                        this.fragment.onStart();
                    } catch (Throwable e) {
                    }
                }

                if(callResume && this.isVisibleState()) {
                    this.resume();
                }

            }
        }

        @Override
        public View createView(ViewGroup container) {
            View view = null;
            try {
                // A throwing page leaves view null, so findRecord treats this record as not found.
                view = this.fragment.createView(container);
            } catch (Throwable e) {
            }

            this.view = view;
            return view;
        }
    }

    /**
     * Return false to stay at the head of pendingActions and be retried on the next drain.
     */
    public interface PendingAction {
        boolean execute();
    }
}
