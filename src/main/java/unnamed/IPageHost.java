/*
 * Gives a page its hosting activity and whether debugging is on.
 */
package unnamed;

import android.app.Activity;

public interface IPageHost {
    Activity getActivity();

    boolean isDebug();
}
