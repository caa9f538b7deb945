/*
 * Buffer pool whose allocate hook creates ByteBufferHolder instances, so each pooled buffer wraps
 * a byte array of the pool's size.
 */
package com.cyviren.log;

/**
 * \brief ByteBuffer的buffer pool
 * 
 */
public class ByteBufferPool extends BufferPool {

	public ByteBufferPool(final int entries, final int size) {
		super(entries, size);
	}

	@Override
	protected PooledBuffer allocate(final int size, final int id) {
		return createBuffer(size, id);
	}

	protected ByteBufferHolder createBuffer(final int size, final int id) {
		return new ByteBufferHolder(size, id);
	}

}
