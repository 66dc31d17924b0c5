/*
 * Hosts an AdView from the AdProvider found through ServiceLocator and passes itself in as that
 * view's callback. The onResume and onPause overloads that take an Activity come from
 * ActivityCallback, not the framework lifecycle, and only forward to the view.
 */
package com.cyrivio.driver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import unnamed.AdProvider;
import unnamed.AdView;
import unnamed.ActivityCallback;
import unnamed.ServiceLocator;

public class DDShareActivity extends Activity implements ActivityCallback {
    public AdView delegate;

    @Override
    public void finish() {
        // The delegate sees finish before the framework closes the activity.
        delegate.finish(this);
        super.finish();
    }

    @Override
    public void onResume(Activity activity) {
        delegate.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        delegate.onPause(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // delegate is set only here, so finish and both callback methods need onCreate to have run
        // first.
        delegate = ServiceLocator.get(AdProvider.class).createView(this);
        delegate.initialize(savedInstanceState, this, this);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false means no panel menu is shown for this activity.
        return false;
    }
}
