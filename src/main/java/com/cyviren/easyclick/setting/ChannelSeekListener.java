/*
 * Converts seek bar positions into channel numbers with 8750 + 10 × progress, so progress 25 gives
 * 9000. While the user drags, only the display is updated, and the channel is sent when the user
 * lets go.
 */
package com.cyviren.easyclick.setting;

import android.widget.SeekBar;

class ChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
  final FmTransmitterActivity activity;

  ChannelSeekListener(FmTransmitterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // setChannel calls setProgress itself, which reports fromUser false, so skipping those calls
    // keeps the update from looping.
    if (fromUser) {
      int progressNum = seekBar.getProgress();
      int channelNum = progressNum * 10 + 8750;

      activity.setChannel(channelNum);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    int progressNum = seekBar.getProgress();
    int channelNum = progressNum * 10 + 8750;
    activity.sendChannel(channelNum);
  }
}
