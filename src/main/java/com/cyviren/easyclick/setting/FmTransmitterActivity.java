/*
 * Lets the user pick a transmitter channel in steps of 10 from 8750 to 10800, shown with one
 * decimal as the value divided by 100. The seek bar, the previous/next buttons and the status
 * button all go through setChannel and sendChannel. These keep the channel field, the label and
 * the seek bar in step. onCreate binds the service's app module as the transmitter, registers a
 * callback, builds the views and then sends a stop packet. onDestroy removes the callback.
 */
package com.cyviren.easyclick.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.easyclick.ui.BaseActivity;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.bluetooth.BluetoothRemoteDevice;

import java.text.NumberFormat;

public class FmTransmitterActivity extends BaseActivity {

  /**
   * Package-visible so the listeners can step from it; it stays 0 until a value in range is set.
   */
  int                 channel             = 0;

  private TextView    channelText         = null;
  private SeekBar     channelSeekBar      = null;

  /**
   * The running service's app module cast to a Bluetooth device, or null when there is no service;
   * every use checks for null.
   */
  BluetoothRemoteDevice transmitter         = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_setting_fm_transmitter);

    VDrivoService service = VDrivoService.getInstance();
    if (service != null) {
      transmitter = (BluetoothRemoteDevice) service.getAppModule();
      transmitter.setCallback(new FmTransmitterListener(this));
    }

    this.initViews();

    if (transmitter != null) {
      transmitter.sendStopPacket();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (transmitter != null) {
      transmitter.setCallback(null);
    }
  }

  @Override
  protected void initViews() {
    super.initViews();

    setActionBarTitle(R.string.title_action_bar_fm_transmitter);

    channelText = findViewById(R.id.channelText);

    channelSeekBar = findViewById(R.id.fmTransmitterChannelSeekBar);
    // There are 205 steps, since (10800 - 8750) / 10 = 205, and each step is worth 10.
    channelSeekBar.setMax((10800 - 8750) / 10);
    channelSeekBar.setOnSeekBarChangeListener(new ChannelSeekListener(this));

    findViewById(R.id.fmTransmitterChannelPreviousButton).setOnClickListener(
        new PreviousChannelListener(this));
    findViewById(R.id.fmTransmitterChannelNextButton).setOnClickListener(
        new NextChannelListener(this));
    findViewById(R.id.fmTransmitterChannelClearScanButton).setOnClickListener(
        new ClearScanListener(this));
  }

  /**
   * Updates the shown channel and sends the current channel to the transmitter, if there is one.
   *
   * @param channelNum channel to select
   */
  void sendChannel(int channelNum) {
    setChannel(channelNum);
    if (transmitter != null) {
      transmitter.sendChannel(channel);
    }
  }

  final void setChannel(int channelNum) {
    // Out-of-range values are ignored, so stepping past either end leaves channel unchanged and
    // sendChannel resends the old value.
    if (channelNum <= 10800 && channelNum >= 8750) {
      channel = channelNum;
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMinimumFractionDigits(1);
      formatter.setMaximumFractionDigits(1);
      // 9000 / 100.0 is shown as 90.0 in the default locale's number format.
      channelText.setText(formatter.format(channel / 100.0));
      // Reverses the listener's mapping, so 9000 becomes progress 25.
      channelSeekBar.setProgress((channel - 8750) / 10);
    }
  }
}
