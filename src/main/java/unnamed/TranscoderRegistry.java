/*
 * Registry of transcoders keyed by source and target class, searched in registration order. When
 * the target type is already the resource type or a supertype of it, both lookups short-circuit.
 * getTranscoder then returns the identity transcoder, and findTranscodeTypes returns only the
 * target. Every public method synchronizes on the registry.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> entries = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> List<Class<R>> findTranscodeTypes(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        // Raw list so transcodeClass can be added. Each matching entry adds the same
        // transcodeClass again, so the result holds one copy per match. An empty result means no
        // conversion path exists.
        ArrayList arrayList = new ArrayList();
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            arrayList.add(transcodeClass);
        } else
            for (TranscoderEntry<?, ?> transcoderEntry : this.entries) {
                if (transcoderEntry.handles(resourceClass, transcodeClass)) {
                    arrayList.add(transcodeClass);
                }
            }
        return arrayList;
    }

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull Class<Z> resourceClass,
            @NonNull Class<R> transcodeClass) {
        // Example: asking for Object from String returns the identity transcoder without
        // consulting the entries.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.getInstance();
        }
        // The first registered match wins, even if a later entry fits the types more closely.
        for (TranscoderEntry<?, ?> transcoderEntry : this.entries) {
            if (transcoderEntry.handles(resourceClass, transcodeClass)) {
                return (ResourceTranscoder<Z, R>) transcoderEntry.transcoder;
            }
        }
        // Unlike findTranscodeTypes, which returns an empty list, a missing conversion path here
        // throws.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass + " to " + transcodeClass);
    }

    public synchronized <Z, R> void register(
            @NonNull Class<Z> resourceClass,
            @NonNull Class<R> transcodeClass,
            @NonNull ResourceTranscoder<Z, R> resourceTranscoder) {
        this.entries.add(new TranscoderEntry<>(resourceClass, transcodeClass, resourceTranscoder));
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> transcodedClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass, @NonNull ResourceTranscoder<Z, R> resourceTranscoder) {
            this.sourceClass = resourceClass;
            this.transcodedClass = transcodeClass;
            this.transcoder = resourceTranscoder;
        }

        /**
         * Example: an entry registered from Object to String handles Integer requested as
         * CharSequence.
         */
        public boolean handles(@NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {
            // Matches when resourceClass is a subtype of the entry's source and the entry's output
            // is a subtype of the requested transcodeClass.
            return this.sourceClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(this.transcodedClass);
        }
    }
}
