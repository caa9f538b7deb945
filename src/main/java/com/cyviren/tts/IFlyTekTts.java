/*
 * TtsEngine backed by the iFlyTek speech service app. init creates the synthesizer only when that
 * service is installed at version code 64 or higher, then creates the listener;
 * IFlyTekInitListener later sets ready. Until ready is set, speak reports completion at once
 * through notifyDone. Once ready, speak starts synthesis and waits up to 100 ms on speakLock for
 * IFlyTekSynthListener's begin signal, and completion comes back through that same listener.
 */
package com.cyviren.tts;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;
import com.cyviren.log.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IFlyTekTts extends TtsEngine {

	/**
	 * Device models in this set get a longer run of comma pauses appended to the spoken text.
	 */
	private static final Set<String> padModels = new HashSet<String>(
			Arrays.asList("HUAWEI Y300-0000"));

	protected SpeechSynthesizer synthesizer = null;
	boolean ready = false;
	protected SynthesizerListener listener = null;
	protected Object speakLock = new Object();
	protected Object doneLock = new Object();

	public IFlyTekTts(Context context, TtsResources resources) {
		super(context, resources);
	}
	
	/**
	 * Created while the object is built, so it already exists when initService passes it to the
	 * synthesizer.
	 */
	private InitListener initListener = new IFlyTekInitListener(this);
	
	@Override
	public void init() {
		super.init();
		initService();
		createListener();
	}
	
	@Override
	public void release() {
		super.release();
		if (synthesizer != null) {
			// synthesizer stays null when the service is absent, so release then skips this step.
			synthesizer.stopSpeaking(listener);
			synthesizer.destory();
		}
	}

	@Override
	public void speak(String text, int streamType, TtsCallback callback) {
		// super.speak runs before the ready check, so the callback is already stored when
		// notifyDone fires below.
		super.speak(text, callback);
		if (ready) {
			// Voice and stream are set on every call because streamType can differ from one call
			// to the next.
			synthesizer.setParameter("voice_name", "xiaoyan");
			synthesizer.setParameter("stream_type", String.valueOf(streamType));
			// listed models get a longer pause suffix appended to the text
			String suffix = padModels.contains(Build.MODEL) ? " , , , , , , , ,"
					: " , ,";
			synthesizer.startSpeaking(text + suffix, listener);
			// wait briefly for onSpeakBegin
			synchronized (speakLock) {
				try {
					// The wait ends at the begin signal or after 100 ms, so speak blocks the
					// caller for about that long at most.
					speakLock.wait(100);
				} catch (InterruptedException e) {
					Logger.error("IFlyTekTTS", Log.getStackTraceString(e));
				}
			}
		} else {
			notifyDone();
		}
	}

	@Override
	public void speak(String text, TtsCallback callback) {
		speak(text, TextToSpeech.Engine.DEFAULT_STREAM, callback);
	}

	@Override
	public void stop() {
		if (ready) {
			synthesizer.stopSpeaking(listener);
			// short pause after stopping
			try {
				// stop blocks the caller a further 50 ms after requesting the stop.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Logger.error("IFlyTekTTS", Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public boolean isAvailable() {
		// True when the speech-service package is installed at version code 64 or higher; the
		// package list is scanned again on every call.
		boolean available = false;
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			if ("com.iflytek.speechcloud".equalsIgnoreCase(p.packageName)) {
				if (p.versionCode >= 64) {
					available = true;
				}
			}
		}
		return available;
	}

	/**
	 * Same version check as isAvailable, used by initService and stopping at the first match.
	 */
	private boolean isServiceInstalled() {
		boolean installed = false;
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			if ("com.iflytek.speechcloud".equalsIgnoreCase(p.packageName)) {
				if (p.versionCode >= 64) {
					installed = true;
					break;
				}
			}
		}
		return installed;
	}

	private void initService() {
		if (isServiceInstalled()) {
			// Engines are queried before the synthesizer is created; the synthesizer reports its
			// own startup later through initListener.
			SpeechUtility.getUtility(context).queryAvailableEngines();
			synthesizer = new SpeechSynthesizer(context, initListener);
		}
	}
	
	protected void createListener() {
	    listener = new IFlyTekSynthListener(this);
	}
}
