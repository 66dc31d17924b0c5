/*
 * Wraps a selectable channel, switching it to non-blocking mode when constructed, and forwards
 * close and open checks to it. Subclasses supply readiness handling, pending-data checks and
 * scattered reads.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class AbstractNonBlockingChannel implements
		ReadableByteChannel, ScatteringByteChannel {

	public AbstractSelectableChannel channel;

	public AbstractNonBlockingChannel(AbstractSelectableChannel channel)
			throws IOException {
		// Runs before the field is stored, so a failing switch throws from the constructor and no
		// wrapper is built.
		channel.configureBlocking(false);
		this.channel = channel;
	}

	@Override
	public void close() throws IOException {
		this.channel.close();
	}

	@Override
	public boolean isOpen() {
		return this.channel.isOpen();
	}

	public abstract void onReadable();

	/**
	 * Defaults to false; subclasses override this to opt in.
	 */
	public boolean supportsDirectRead() {
		return false;
	}

	public abstract boolean hasPendingData();

	public abstract int readScattered(ByteBuffer[] dsts) throws IOException;
}
