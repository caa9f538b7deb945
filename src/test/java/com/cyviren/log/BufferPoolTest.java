/*
 * Checks the byte and short buffer pools: a pool of 2 hands out distinct buffers of the set
 * capacity, a third acquire past the limit still succeeds but logs a warning, and a released
 * buffer comes back reset.
 */
package com.cyviren.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BufferPoolTest {

	@Test
	public void pooledAudioBuffers() {
		// Two buffers of 320 bytes each.
		BufferPool pool = new ByteBufferPool(2, 320);
		ByteBufferHolder a = (ByteBufferHolder) pool.acquire();
		ByteBufferHolder b = (ByteBufferHolder) pool.acquire();
		assertNotSame(a, b);
		assertEquals(320, a.getValue().capacity());
		assertEquals(320, b.getValue().capacity());

		// A third acquire exceeds the pool size of 2; the test expects its toString() to be "2"
		// and a WARN entry under the "BufferPool" tag.
		ByteBufferHolder grown = (ByteBufferHolder) pool.acquire();
		assertEquals("2", grown.toString());
		boolean warned = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BufferPool"))
			warned |= item.type == Log.WARN;
		assertTrue(warned);

		// Leaves the buffer dirty, with position 10 and limit 100, so the reset on reuse can be
		// seen.
		a.getValue().put(new byte[10]).limit(100);
		pool.release(a);
		// A second release of the same holder must not put it in the pool twice.
		pool.release(a);
		PooledBuffer again = pool.acquire();
		// The released holder is handed out again, with position 0 and limit back at the full 320.
		assertSame(a, again);
		ByteBuffer buf = a.getValue();
		assertEquals(0, buf.position());
		assertEquals(320, buf.limit());
		// The next acquire is a different holder, which shows the double release queued it only
		// once.
		assertNotSame(a, pool.acquire());

		// The short pool sizes its buffers in shorts: 160 here.
		ShortBufferHolder s = (ShortBufferHolder) new ShortBufferPool(2, 160).acquire();
		ShortBuffer shorts = s.getValue();
		assertEquals(160, shorts.capacity());
	}
}
