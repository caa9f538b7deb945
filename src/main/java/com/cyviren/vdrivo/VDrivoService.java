/*
 * Long-lived Android service that holds the app's controllers and managers. The application's
 * module supplies them through the setters while onCreate runs initialize. initialize first sets
 * up the screen controller, the wake lock and the Bluetooth receiver from preferences, then
 * attaches the module and checks an optional startup condition. Only if that condition passes does
 * it publish the static instance, go to the foreground and start the session, voice and SMS parts.
 * Other code, such as KeyEventActivity.dispatchKey, reaches the service through getInstance.
 * cleanup releases the parts in a fixed order and nulls each field.
 */
package com.cyviren.vdrivo;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;

import com.cyviren.log.Logger;
import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.bluetooth.BluetoothBroadcastReceiver;
import com.cyviren.vdrivo.common.DeviceListener;
import com.cyviren.vdrivo.controller.DialogController;
import com.cyviren.vdrivo.controller.SessionHandler;
import com.cyviren.vdrivo.controller.VoiceController;
import com.cyviren.vdrivo.device.DeviceManager;
import com.cyviren.vdrivo.d.DialerController;
import com.cyviren.vdrivo.d.InstallManager;
import com.cyviren.vdrivo.d.ScreenController;
import com.cyviren.vdrivo.d.UpdateChecker;
import com.cyviren.vdrivo.session.BaseSession;
import com.cyviren.vdrivo.sms.SmsManager;

/**
 * Background service that holds the application's managers and controllers.
 */
public class VDrivoService extends Service {
    
    /**
     * Used both as the log tag and as the wake lock's tag.
     */
    private static final String TAG = "VDrivoService";
    
    /**
     * Set only after the startup condition passes and cleared first thing in cleanup, so null
     * means the service is not running or was refused.
     */
    private static VDrivoService instance = null;
    
    private SessionHandler sessionHandler = null;
    private VoiceController voiceController = null;
    private DeviceManager deviceManager = null;
    /**
     * Package-private, unlike most fields; KeyEventActivity reads it through getAppModule and
     * checks its state before passing keys to it.
     */
    DeviceBase appModule = null;
    private TtsEngine ttsEngine = null;
    private DialerController dialerController = null;
    private BaseSession session = null;
    private SmsManager smsManager = null;
    private UpdateChecker updateChecker = null;
    private DeviceListener deviceListener = null;
    private InstallManager installManager = null;
    
    DialogController dialogController = null;

    private Class<?> serviceClass = null;

    private ScreenController screenController = null;

    private WakeLock wakeLock = null;
    /**
     * Null means there is no condition and the service always starts. It only has an effect if set
     * before initialize checks it, in practice during the module's attach call.
     */
    private ServiceCondition startupCondition = null;
    
    boolean started = false;
    
    /**
     * Null means startForeground is never called; like the condition, it must be set during attach
     * to take effect.
     */
    private Notification foregroundNotification = null;
    
    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, so an anonymous
     * listener passed in directly could be garbage-collected. Only the two keys below are acted
     * on; changes to other keys are ignored.
     */
    private OnSharedPreferenceChangeListener preferenceListener = new OnSharedPreferenceChangeListener(){
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if("keep_screen_on".equals(key)) {
                   // For example, switching keep_screen_on to true acquires a new lock; switching
                   // it back releases that lock.
                   if(sharedPreferences.getBoolean("keep_screen_on",false)) {
                       setWakeLockHeld(true);
                   } else {
                       setWakeLockHeld(false);
                   }
            } else if("app_auto_start".equals(key)) {
                // A missing value counts as false, which disables the receiver.
                setBluetoothReceiverEnabled(sharedPreferences.getBoolean("app_auto_start",false));
            }            
        }
        
    };

    @Override
    public void onCreate() {
        initialize();
    }

    @Override
    public void onDestroy() {
        cleanup();
    }


    /**
     * The order matters: preference effects and the screen controller are set up before the
     * condition check, so a refused start still registers them. cleanup, run from onDestroy, later
     * undoes that.
     */
    private void initialize() {
        Logger.log(TAG, "VDrivoService init");
        
        // Registered first, so the application has a callback even if the startup condition later
        // fails.
        registerStartCallback();
        
        
        this.screenController = new ScreenController(this);
        this.screenController.register();
        
    	// Set any unset preference to default
        PreferenceManager.setDefaultValues(this, XmlIds.setting, false);
        
        // Init Wake lock based on user preference
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered before the current values are applied, so a change made between these steps
        // is not lost.
        preference.registerOnSharedPreferenceChangeListener(preferenceListener);
        setWakeLockHeld(preference.getBoolean("keep_screen_on", false));
        setBluetoothReceiverEnabled(preference.getBoolean("app_auto_start", false));
        
        VDrivoApplication application = (VDrivoApplication) getApplication();        
        // attach is expected to call the setters here; every later use of a component is
        // null-checked because the module may leave some of them unset.
        application.getModule().attach(this);

        // On refusal, instance stays null and nothing is started; the components set during attach
        // are still released by cleanup when onDestroy runs.
        if(startupCondition != null && !startupCondition.isSatisfied()) {
            stopSelf();
            return;
        }
        
        // Published before the components start, so code running during their start can already
        // reach the service.
        instance = this;
        
        startForegroundIfNeeded();
        
        if(sessionHandler != null) {
            sessionHandler.start();
        }
        
        if(voiceController != null) {
            voiceController.setListener(new VoiceCommandListener(this));
        }
        
        if(smsManager != null) {
            smsManager.start();
        }
    }

    /**
     * Clearing instance first stops new getInstance callers from reaching parts that are being
     * torn down. Each field is null-checked and then nulled, so a second call releases nothing
     * twice.
     */
    final void cleanup() {
      Logger.log(TAG, "VDrivoService destroy");
    	
      instance = null;

      if(installManager != null) {
          installManager.stop();
          installManager = null;
      }
      
      if(updateChecker != null) {
          updateChecker.clearListener();
          updateChecker = null;
      }
      
      if(deviceManager != null) {
          deviceManager.release();
          deviceManager = null;
      }

      if(sessionHandler != null) {
          sessionHandler.stop();
          sessionHandler = null;
      }
      
      if(appModule != null) {
          appModule.destroy();
          appModule = null;
      }
  
      if(ttsEngine != null) {
          ttsEngine.release();
          ttsEngine = null;
      }
 
      if(session != null) {
          session.release();
          session = null;
      }
      
      if(dialerController != null) {
          dialerController.unregister();
          dialerController = null;
      }

      if(smsManager != null) {
          smsManager.stop();
          smsManager = null;
      }
      
      if(screenController != null) {
          screenController.unregister();
          screenController = null;
      }
      
      if(deviceListener != null) {
          deviceListener.release();
          deviceListener = null;
      }
      
      if(dialogController != null) {
          dialogController.release();
          dialogController = null;
      }
      
      // Pairs with the registration in initialize.
      PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);

      // release wake lock
      setWakeLockHeld(false);
    }
    
    /**
     * Returns null before a successful initialize and after cleanup; callers must check it, as
     * dispatchKey does.
     */
    public static VDrivoService getInstance() {
        return instance;
    }
    
    /**
     * Starts a new, unpooled thread for each call and passes this service to the task; any
     * exception the task throws is not caught here.
     */
    public void runAsync(final ServiceTask action) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                action.execute(VDrivoService.this);
            }
        }).start();
    }
    
    /**
     * Uses the fixed notification id 1819; it does nothing when no notification was set during
     * attach.
     */
    private void startForegroundIfNeeded() {
        if(foregroundNotification != null) {
            startForeground(1819, foregroundNotification);
        }
    }
    
    private void registerStartCallback() {
        VDrivoApplication.setStartCallback(new ServiceStartCallback(this));
    }
    
    /**
     * Has an effect only when called before initialize checks the condition, that is, from the
     * module's attach.
     */
    public void setStartupCondition(ServiceCondition condition) {
        startupCondition = condition;
    }

    public void setSessionHandler(SessionHandler sessionHandler) {
        this.sessionHandler = sessionHandler;
    }
    
    public SessionHandler getSessionHandler() {
        return sessionHandler;
    }
    
    public void setVoiceController(VoiceController voiceController) {
        this.voiceController = voiceController;
    }
    
    public VoiceController getVoiceController() {
        return voiceController;
    }
    
    public void setAppModule(DeviceBase appModule) {
        this.appModule = appModule;
    }
    
    public DeviceBase getAppModule() {
        return appModule;
    }
    
    public void setTtsEngine(TtsEngine ttsEngine) {
        this.ttsEngine = ttsEngine;
    }
    
    public TtsEngine getTtsEngine() {
        return ttsEngine;
    }
    
    public void setDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }
    
    public DeviceManager getDeviceManager() {
        return deviceManager;
    }    
    
    public void setDialerController(DialerController dialerController) {
        this.dialerController = dialerController;
    }
    
    public DialerController getDialerController() {
        return dialerController;
    }

    public void setUpdateChecker(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }
    
    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    /**
     * true creates and acquires a lock only if none exists, so repeated true calls keep one lock.
     * false releases and clears the lock only when it exists and is still held.
     */
    @SuppressLint("Wakelock")
    public void setWakeLockHeld(boolean keepScreenWake) {
        
        if (keepScreenWake) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
                wakeLock.acquire();
            }
            
        } else {
            if ((wakeLock != null) && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * true maps to the enabled state and false to the disabled state. DONT_KILL_APP keeps the
     * app's process alive during the change. Any exception is swallowed, which leaves the receiver
     * in its previous state.
     */
    private void setBluetoothReceiverEnabled(Boolean appAutoStart) {
        int componentEnable = appAutoStart ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        try {
            ComponentName componentName = new ComponentName(this, BluetoothBroadcastReceiver.class);
            this.getPackageManager().setComponentEnabledSetting(componentName, componentEnable,
                    PackageManager.DONT_KILL_APP);
         } catch(Exception e) {
         }
    }
    
    /**
     * CLEAR_TOP reuses an existing MainActivity by removing activities above it. NEW_TASK is
     * needed because the activity is started from a service context.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }
    
    /**
     * voiceController is used without a null check, so it must be set before this is called. With
     * no current screen the main activity opens; otherwise that screen is brought to the front.
     */
    public void openDefaultScreen() {
        if(voiceController.getCurrentScreen() == null) {
            openMainActivity();
        } else {
            voiceController.getCurrentScreen().bringToFront(true);
        }
    }
    
    public void setServiceClass(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }
    
    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public void setSession(BaseSession session) {
        this.session = session;
    }
    
    public BaseSession getSession() {
        return session;
    }

    public void setSmsManager(SmsManager smsManager) {
        this.smsManager = smsManager;
    }
    
    public SmsManager getSmsManager() {
        return smsManager;
    }
    
    public void setDialogController(DialogController dialogController) {
        this.dialogController = dialogController;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }            
    
    public DeviceListener getDeviceListener() {
        return deviceListener;
    }
    
    public void setInstallManager(InstallManager installManager) {
        this.installManager = installManager;
    }
    
    public InstallManager getInstallManager() {
        return this.installManager;
    }
    
    public void setForegroundNotification(Notification foregroundNotification) {
        this.foregroundNotification = foregroundNotification;
    }
    
    /**
     * Every bind returns the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Created when the service object is constructed, so it exists before onCreate runs.
     */
    private final IBinder binder = new ServiceBinder(this);
}
