/*
 * Pooled holder that wraps a short array of the requested length in a ShortBuffer; reset clears
 * position and limit for reuse without zeroing the data.
 */
package com.cyviren.log;

import java.nio.ShortBuffer;

public class ShortBufferHolder extends PooledBuffer<ShortBuffer> {

	public ShortBufferHolder(final int length, final int id) {
		super(length, id);
	}

	protected ShortBuffer createShortBuffer(final int length) {
		return ShortBuffer.wrap(new short[length]);
	}

	@Override
	protected ShortBuffer createValue(final int length) {
		return createShortBuffer(length);
	}

	@Override
	public void reset() {
		final ShortBuffer buffer = getValue();
		if (buffer != null) {
			buffer.clear();
		}
	}
}
