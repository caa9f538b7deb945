/*
 * Runs the speech engine wrapper under Robolectric in two cases. In the first, a package named
 * com.iflytek.speechcloud is installed and init and speak are followed by main-looper idles; the
 * test then checks the synthesizer's stream, engine and voice parameters and a line logged under
 * the SpeechSynthesizer tag. In the second, no such package exists, so speak must call back at
 * once and no synthesizer is made. Both tests count completions through one shared callback.
 */
package com.cyviren.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IFlyTekTtsTest {

	private Context ctx;
	/**
	 * A one-element array lets the anonymous callback increment the count; JUnit builds a new test
	 * instance per test, so each test starts at zero.
	 */
	private final int[] completions = new int[1];
	private final TtsCallback cb = new TtsCallback() {
		@Override
		public void onComplete() {
			completions[0]++;
		}
	};

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
	}

	// Speak a text through the speech service.
	@Test
	public void speaksThroughInstalledService() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.iflytek.speechcloud";
		info.versionCode = 64;
		shadowOf(ctx.getPackageManager()).installPackage(info);
		IFlyTekTts engine = new IFlyTekTts(ctx, new TtsResources(ctx));
		engine.init();
		// Idling the main looper runs whatever init, and later speak, posted to it, so the
		// completion count and the parameters are read only after that work.
		shadowOf(Looper.getMainLooper()).idle();

		engine.speak("hello", 2, cb);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, completions[0]);
		assertEquals("2", engine.synthesizer.getParameter("stream_type"));
		assertEquals("local", engine.synthesizer.getParameter("engine_type"));
		assertEquals("xiaoyan", engine.synthesizer.getParameter("voice_name"));
		boolean handedOn = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			handedOn |= "hello , ,".equals(item.msg);
		}
		assertTrue(handedOn);
		assertTrue(engine.isAvailable());
	}

	@Test
	public void withoutServiceCompletesAtOnce() {
		IFlyTekTts engine = new IFlyTekTts(ctx, new TtsResources(ctx));
		engine.init();
		engine.speak("hello", cb);
		assertEquals(1, completions[0]);
		assertNull(engine.synthesizer);
		assertFalse(engine.isAvailable());
	}
}
