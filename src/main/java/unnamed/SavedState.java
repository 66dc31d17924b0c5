package unnamed;

import android.os.Bundle;

/** A page's state or result data, with the request code it answers. */
public class SavedState {
    public int requestCode;
    public final Bundle data = new Bundle();
}
