package unnamed;

import java.util.Set;

/**
 * A media selection being set up: the picker it came from and the MIME types it offers.
 */
public final class SelectionBuilder {
    public final PickerBuilder picker;
    public final Set<MediaMimeType> mimeTypes;

    public SelectionBuilder(PickerBuilder picker, Set<MediaMimeType> mimeTypes) {
        this.picker = picker;
        this.mimeTypes = mimeTypes;
    }
}
