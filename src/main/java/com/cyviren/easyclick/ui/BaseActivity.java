package com.cyviren.easyclick.ui;

import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.vdrivo.KeyEventActivity;

public class BaseActivity extends KeyEventActivity {

  /**
   * Sets up the action bar's back button.
   * Subclasses override this and call super first; the layout must contain btn_action_bar_back.
   */
  protected void initViews() {
    findViewById(R.id.btn_action_bar_back).setOnClickListener(new BackClickListener(this));
  }

  protected void setActionBarTitle(int resId) {
    setActionBarTitle(getString(resId));
  }

  protected void setActionBarTitle(String title) {
    TextView titleText = findViewById(R.id.title_action_bar);
    titleText.setText(title);
  }
}
