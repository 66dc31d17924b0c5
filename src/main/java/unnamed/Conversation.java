/*
 * Base class for a page. attach stores its inputs, subclasses build the view in createView, and
 * every lifecycle hook does nothing by default. As an AlertViewHolder, it adds an alert view to
 * the activity's content frame and later removes the view from whatever parent holds it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bailongma.widget.ui.AlertViewNew;

/**
 * A page kept by FragmentStackManager. Subclasses need a public no-arg constructor; attach hands
 * them their arguments, context and inflater before createView.
 */
public abstract class Conversation implements AlertViewHolder {
    public Object arguments;
    public Context context;
    public LayoutInflater inflater;
    public Object primaryItem;
    public SavedState savedState;

    public void attach(Object arguments, Context context, LayoutInflater inflater, Object primaryItem) {
        this.arguments = arguments;
        this.context = context;
        this.inflater = inflater;
        this.primaryItem = primaryItem;
    }

    public void setSavedState(SavedState savedState) {
        this.savedState = savedState;
    }

    /**
     * Builds the page's view inside container.
     */
    public abstract View createView(ViewGroup container);

    /**
     * Does nothing by default; subclasses override it to reapply a saved state.
     */
    public void restoreState(SavedState state) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Empty by default; the result data arrives as a SavedState, not an Intent.
     */
    public void onActivityResult(int requestCode, int resultCode, SavedState data) {
    }

    /** Shows the alert view over the activity this page is attached to. */
    @Override
    public void show(AlertViewNew alertView) {
        // Alerts appear only when the context is an Activity; with any other context, show does
        // nothing.
        if (context instanceof Activity) {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(alertView);
        }
    }

    @Override
    public void dismiss(AlertViewNew alertView) {
        // Removing through the parent makes this a no-op for a view that was never added.
        if (alertView.getParent() instanceof ViewGroup) {
            ((ViewGroup) alertView.getParent()).removeView(alertView);
        }
    }
}
