/*
 * Maps resource classes to encoders in registration order. A lookup returns the first encoder
 * whose registered class equals the requested class or is a supertype of it. Both public methods
 * synchronize on the registry, so adds and lookups do not interleave.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
    public final List<EncoderEntry<?>> encoders = new ArrayList<>();

    @Nullable
    public synchronized <T> ResourceEncoder<T> getEncoder(@NonNull Class<T> resourceClass) {
        // First match wins, so an encoder added earlier for a supertype shadows one added later
        // for a subtype. Null is returned when no entry matches.
        for (EncoderEntry<?> encoderEntry : this.encoders) {
            if (encoderEntry.handles(resourceClass)) {
                // Unchecked cast; it is sound because handles proved that the entry's class
                // accepts resourceClass.
                return (ResourceEncoder<T>) encoderEntry.encoder;
            }
        }
        return null;
    }

    public synchronized <T> void add(@NonNull Class<T> resourceClass, @NonNull ResourceEncoder<T> resourceEncoder) {
        // Duplicates are kept; a second add for the same class never wins a lookup, because the
        // earlier entry matches first.
        this.encoders.add(new EncoderEntry<>(resourceClass, resourceEncoder));
    }

    public static final class EncoderEntry<T> {
        public final Class<T> dataClass;
        public final ResourceEncoder<T> encoder;

        public EncoderEntry(@NonNull Class<T> resourceClass, @NonNull ResourceEncoder<T> resourceEncoder) {
            this.dataClass = resourceClass;
            this.encoder = resourceEncoder;
        }

        /**
         * Example: an entry for Object handles String, but an entry for String does not handle
         * Object.
         */
        public boolean handles(@NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(resourceClass);
        }
    }
}
