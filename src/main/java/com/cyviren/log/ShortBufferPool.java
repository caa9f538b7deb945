package com.cyviren.log;

/**
 * \brief ShortBuffer的buffer pool
 * 
 */
public class ShortBufferPool extends BufferPool {

	/**
	 * Pool of heap ShortBuffers, each holding size shorts.
	 */
	public ShortBufferPool(final int entries, final int size) {
		super(entries, size);
	}

	@Override
	protected PooledBuffer allocate(final int size, final int id) {
		return new ShortBufferHolder(size, id);
	}
}
