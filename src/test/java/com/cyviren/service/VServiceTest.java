/*
 * Runs the licence check with the app's package name and a path under its files directory. The
 * test expects the listener to be called exactly once, before init returns, with false and 0
 * allowed times, and exactly one matching log line under the "VService" tag.
 */
package com.cyviren.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VServiceTest {

	@Test
	public void licenceCheckAlwaysRefuses() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A plain list is enough, since the assertion right after init expects the callback to
		// have already run on this thread.
		final List<String> calls = new ArrayList<String>();
		VService.init(ctx.getPackageName(), new File(ctx.getFilesDir(), "licence").getPath(),
				new VService.OnInitCompleteListener() {
					@Override
					public void onInitComplete(boolean result, int maxVersionTestTimes) {
						calls.add(result + "," + maxVersionTestTimes);
					}
				});
		// Exactly one call, with result false and 0 allowed times.
		assertEquals("[false,0]", calls.toString());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VService");
		assertEquals(1, logs.size());
		assertEquals("init result:false allow times:0", logs.get(0).msg);
	}
}
