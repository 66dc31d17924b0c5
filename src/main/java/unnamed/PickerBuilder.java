/*
 * The starting point for a media picker: it holds the launching activity and optional fragment
 * weakly, creates a SelectionBuilder for chosen MIME types and reads selected paths from a result
 * Intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class PickerBuilder {
    /**
     * Weak references let the host be collected, so getActivity and getFragment may return null.
     */
    @NonNull public WeakReference<Activity> activityRef;
    @Nullable public WeakReference<Fragment> fragmentRef;

    public static PickerBuilder from(@NonNull Activity activity) {
        return new PickerBuilder(activity);
    }

    public PickerBuilder(@NonNull Activity activity) {
        this(activity, null);
    }

    public PickerBuilder(@NonNull Activity activity, @Nullable Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        // A wrapper is created even for a null fragment, so getFragment then returns null through
        // get().
        fragmentRef = new WeakReference<>(fragment);
    }

    public SelectionBuilder createFilter(Set<MediaMimeType> ext){
        return new SelectionBuilder(this,ext);
    }

    public static List<String> getSelectedPaths(@NonNull Intent result) {
        // Returns null when the Intent carries no such extra.
        return result.getStringArrayListExtra("extra_result_selection_path");
    }

    @Nullable
    public Activity getActivity() {
        return activityRef.get();
    }

    @Nullable
    public Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
