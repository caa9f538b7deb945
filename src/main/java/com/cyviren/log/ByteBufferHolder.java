/*
 * Pooled holder whose value is a heap ByteBuffer over a byte array of the requested length; reset
 * clears position and limit for reuse but leaves the bytes untouched.
 */
package com.cyviren.log;

import java.nio.ByteBuffer;

public class ByteBufferHolder extends PooledBuffer<ByteBuffer> {

  public ByteBufferHolder(final int length, final int id) {
    super(length, id);
  }

  @Override
  protected ByteBuffer createValue(final int length) {
    return createByteBuffer(length);
  }

  protected ByteBuffer createByteBuffer(final int length) {
    return ByteBuffer.wrap(new byte[length]);
  }

  @Override
  public void reset() {
    final ByteBuffer buf = getValue();
    if (buf != null) {
      buf.clear();
    }
  }
}
