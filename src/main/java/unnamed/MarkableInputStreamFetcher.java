/*
 * Wraps an input stream in a pooled, mark-capable buffer so readers can go back to its start; the
 * Factory builds one per stream, sharing one byte-array pool.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public final class MarkableInputStreamFetcher implements Rewinder<InputStream> {
    public final BufferedMarkStream markableStream;
    public MarkableInputStreamFetcher(InputStream inputStream, ByteArrayPool arrayPool) {
        this.markableStream = new BufferedMarkStream(inputStream, arrayPool);
        // Marks position zero with a 5242880-byte (5 MiB) read limit, the span a later reset can
        // go back across.
        this.markableStream.mark(5242880);
    }

    @Override
    public void cleanup() {
        this.markableStream.release();
    }

    public void truncateBuffer() {
        this.markableStream.fixMarkLimit();

    }

    @NonNull
    @Override
    public InputStream rewind() throws IOException {
        // Each rewind resets to that mark and returns the same stream object, not a new one.
        this.markableStream.reset();
        return this.markableStream;
    }

    public static final class Factory implements Rewinder.Creator<InputStream> {
        public final ByteArrayPool pool;

        public Factory(ByteArrayPool arrayPool) {
            this.pool = arrayPool;
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public Rewinder<InputStream> create(InputStream data) {
            return new MarkableInputStreamFetcher(data, pool);
        }
    }
}
