package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries are scanned in registration order and the first match wins. All methods synchronise on
 * the registry.
 */
public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> entries = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> List<Class<R>> findTranscodeTypes(@NonNull Class<Z> cls, @NonNull Class<R> cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        if (cls2.isAssignableFrom(cls)) {
            arrayList.add(cls2);
        } else
            for (TranscoderEntry<?, ?> transcoderEntry : this.entries) {
                if (transcoderEntry.handles(cls, cls2)) {
                    arrayList.add(cls2);
                }
            }
        return arrayList;
    }

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull Class<Z> cls,
            @NonNull Class<R> cls2) {
        // No conversion is needed, so the identity transcoder wins over any registered entry.
        if (cls2.isAssignableFrom(cls)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.getInstance();
        }
        for (TranscoderEntry<?, ?> transcoderEntry : this.entries) {
            if (transcoderEntry.handles(cls, cls2)) {
                return (ResourceTranscoder<Z, R>) transcoderEntry.transcoder;
            }
        }
        // Throws rather than returning null when nothing matches.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + cls + " to " + cls2);
    }

    public synchronized <Z, R> void register(
            @NonNull Class<Z> cls,
            @NonNull Class<R> cls2,
            @NonNull ResourceTranscoder<Z, R> resourceTranscoder) {
        this.entries.add(new TranscoderEntry<>(cls, cls2, resourceTranscoder));
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> transcodedClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> cls, @NonNull Class<R> cls2, @NonNull ResourceTranscoder<Z, R> resourceTranscoder) {
            this.sourceClass = cls;
            this.transcodedClass = cls2;
            this.transcoder = resourceTranscoder;
        }

        public boolean handles(@NonNull Class<?> cls, @NonNull Class<?> cls2) {
            // Matches when cls is a subtype of the entry's source and the entry's output is a
            // subtype of the requested cls2.
            return this.sourceClass.isAssignableFrom(cls) && cls2.isAssignableFrom(this.transcodedClass);
        }
    }
}
