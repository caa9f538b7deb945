/*
 * Tests AndroidTts over Robolectric's shadow TextToSpeech. setUp builds and initialises an engine
 * and keeps the TextToSpeech it created, and each test fires its init listener by hand with
 * SUCCESS or ERROR. Completion callbacks arrive through the main looper, so counts are read only
 * after idling it. The tests show that text and string resources are spoken with QUEUE_FLUSH, the
 * US locale and the given stream, and that after a failed init or after release nothing is spoken
 * and nothing completes.
 */
package com.cyviren.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.cyviren.vdrivo.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AndroidTtsTest {

	private Context ctx;
	private AndroidTts engine;
	private TextToSpeech tts;
	/**
	 * A one-element array lets the anonymous callback increment the count.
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
		engine = new AndroidTts(ctx, new TtsResources(ctx));
		engine.init();
		// The shadow's most recent instance is the one init() just created.
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Speak a text through the platform engine.
	@Test
	public void speaksTextOnStreamAndCompletesOnMainLooper() {
		// The shadow never calls the init listener itself, so the test reports success.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		engine.speak("Call from Anna", 2, cb);
		// Nothing completes before the main looper runs, so the speech and its completion are
		// posted there.
		assertEquals(0, completions[0]);
		idle();
		assertEquals("Call from Anna", shadowOf(tts).getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
		assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
		// The stream passed to speak, 2, reaches the engine as the stream parameter.
		assertEquals(2, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
		assertEquals(1, completions[0]);
	}

	// Speak a string resource.
	@Test
	public void speaksStringResource() {
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		engine.speakResource(R.string.app_name, cb);
		idle();
		assertEquals(ctx.getString(R.string.app_name), shadowOf(tts).getLastSpokenText());
		assertEquals(1, completions[0]);
	}

	@Test
	public void failedInitOrReleaseSpeaksNothing() {
		// After a failed init, speak neither speaks nor calls back.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
		engine.speak("Call from Anna", 2, cb);
		idle();
		assertNull(shadowOf(tts).getLastSpokenText());
		assertEquals(0, completions[0]);

		engine = new AndroidTts(ctx, new TtsResources(ctx));
		engine.init();
		// A second engine with its own TextToSpeech, which initialises successfully and is then
		// released.
		TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		engine.release();
		// release shuts the platform engine down.
		assertTrue(shadowOf(second).isShutdown());
		engine.speak("Call from Anna", 2, cb);
		idle();
		// Speaking after release reaches neither the engine nor the callback.
		assertNull(shadowOf(second).getLastSpokenText());
		assertEquals(0, completions[0]);
	}
}
