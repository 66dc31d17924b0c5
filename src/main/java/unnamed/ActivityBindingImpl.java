/*
 * Holds an activity, its lifecycle and a page host, and returns the first two directly while
 * forwarding action provider, application and config lookups to the host on every call.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityBindingImpl implements ActivityBinding {
    public final Activity activity;
    public final PageHost pageHost;
    public final Lifecycle lifecycle;

    /**
     * The bundle argument is not stored or read.
     */
    public ActivityBindingImpl(PageHost pageHost, Activity activity, Lifecycle lifecycle, Bundle bundle) {
        this.pageHost = pageHost;
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycle;
    }

    @Override
    public ActionProvider getActionProvider() {
        return this.pageHost.getActionProvider();
    }

    @Override
    public Application getApplication() {
        return this.pageHost.getApplication();
    }

    @Override
    public Config getConfig() {
        return this.pageHost.getConfig();
    }
}
