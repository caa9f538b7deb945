package com.cyviren.easyclick;

import com.cyviren.tts.TtsEngine;
import com.cyviren.tts.TtsResources;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.bluetooth.BluetoothRemoteDevice;
import com.cyviren.vdrivo.controller.VoiceController;
import com.cyviren.vdrivo.d.DialerController;
import com.cyviren.vdrivo.d.InstallManager;
import com.cyviren.vdrivo.d.UpdateChecker;

/**
 * The app module: the car unit, with the speech engine that a subclass creates.
 */
public abstract class AppCore extends BluetoothRemoteDevice {

  protected abstract TtsEngine createService(TtsResources resources);

  /**
   * Hands the service its managers, then connects to the car unit.
   */
  @Override
  public void attach(VDrivoService service) {
    context = service;
    service.setAppModule(this);

    TtsEngine tts = createService(new TtsResources(service));
    service.setTtsEngine(tts);

    DialerController dialer = new DialerController(service, tts);
    dialer.register();
    service.setDialerController(dialer);

    service.setInstallManager(new InstallManager(service,
        service.getString(R.string.app_dir) + "/" + service.getString(R.string.download_dir)));
    service.setUpdateChecker(new UpdateChecker(service));
    service.setVoiceController(new VoiceController());

    initialize();
    connect();
  }
}
