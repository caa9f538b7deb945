/*
 * Keeps a pool of reusable buffers made by the subclass's allocate hook, handing them out with
 * acquire and taking them back with release. The constructor creates the requested number up front
 * with ids 0 to entries-1. When the free set is empty, acquire makes one more buffer with the next
 * id instead of waiting. Both acquire and release hold one ReentrantLock that guards the free set,
 * the in-use set and the counter. With debug on, handed-out buffers are also tracked with the
 * caller's method name so reportLeaks can list those not yet returned.
 */
package com.cyviren.log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * \brief buffer pool
 * 
 */
public abstract class BufferPool {

	/**
	 * \brief 分配多個buffer
	 * 
	 * @param entries
	 *            Buffer數量
	 * @param size
	 *            單一buffer大小
	 */
	public BufferPool(int entries, int size) {
		freeBuffers = new HashSet<PooledBuffer>(entries);
		inUseBuffers = new HashSet<PooledBuffer>();
		bufferSize = size;
		for (int i = 0; i < entries; ++i) {
			freeBuffers.add(allocate(size, i));
		}
		allocatedCount = entries;
	}

	protected abstract PooledBuffer allocate(int size, int id);

	/**
	 * \brief 取得一個buffer, 若pool中free buffer已耗竭,則產生一個新的buffer
	 * 
	 * @return 可用的buffer
	 */
	public PooledBuffer acquire() {
		lock.lock();
		PooledBuffer buffer = null;
		if (freeBuffers.isEmpty()) {
			// create a new buffer when the pool is exhausted
			Logger.warn(TAG, "no element, allocate new, check memory leak!!!!");
			// The new buffer takes allocatedCount as its id, so ids never repeat over the pool's
			// life; a pool built with 4 entries hands out ids 4, then 5, once exhausted.
			buffer = allocate(bufferSize, allocatedCount);
			++allocatedCount;

			if (debug)
				reportLeaks();

		} else {
			// get it from pool
			Iterator<PooledBuffer> iter = freeBuffers.iterator();
			if (iter.hasNext()) {
				buffer = iter.next();
			}
			freeBuffers.remove(buffer);
		}
		if (debug) {
			if (!inUseBuffers.contains(buffer))
				inUseBuffers.add(buffer);

			// Frame 0 of a fresh Throwable is this method, so frame 1 is the caller recorded as
			// the allocator.
			StackTraceElement[] stes = new Throwable().getStackTrace();
			if (stes.length > 1)
				buffer.setAllocMethod(stes[1].getMethodName());
			buffer.setReleaseMethod(null);
		}
		// Every buffer handed out is reset, whether it is newly made or reused.
		buffer.reset();
		lock.unlock();

		return buffer;
	}

	/**
	 * \brief 釋放一個used buffer, 並將其放回free pool
	 * 
	 * @param buffer
	 *            要釋放的buffer
	 */
	public void release(PooledBuffer buffer) {
		lock.lock();

		String txt = null;
		if (debug) {
			StackTraceElement[] stes = new Throwable().getStackTrace();
			if (stes.length > 1)
				txt = stes[1].getMethodName();
		}

		buffer.reset();
		if (debug)
			inUseBuffers.remove(buffer);

		// PooledBuffer equality is identity, so this detects the very same object being released
		// twice; a duplicate is not re-added and is only logged when debug is on.
		if (freeBuffers.contains(buffer)) {
			if (debug) Logger.warn(TAG, "!!!duplicate release Buffer in:" + txt + ", already released in:" + buffer.getReleaseMethod());
		} else {
			if (debug)
				buffer.setReleaseMethod(txt);
			freeBuffers.add(buffer);
		}

		lock.unlock();
	}

	/**
	 * /brief 印出此pool之產生的buffer中, 未釋放的buffer為何, 除錯用的
	 */
	public void reportLeaks() {
		if (debug) {
			for (PooledBuffer buffer : inUseBuffers) {
				if (buffer != null) {
					Logger.debug(TAG, "!!!leaked buffer:" + buffer
							+ ", allocated by:" + buffer.getAllocMethod());
				}
			}
		}
	}

	protected final ReentrantLock lock = new ReentrantLock();
	private HashSet<PooledBuffer> freeBuffers = null;
	protected HashSet<PooledBuffer> inUseBuffers = null;
	private int bufferSize = 0;
	/**
	 * Total buffers created so far, which is also the id given to the next one.
	 */
	private int allocatedCount = 0;
	protected final String TAG = "BufferPool";
	
	protected boolean debug = false; // if set true, track allocates and releases
}
