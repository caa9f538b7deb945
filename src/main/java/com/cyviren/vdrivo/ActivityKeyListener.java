/*
 * Forwards key presses from a view to its KeyEventActivity: only ACTION_DOWN events reach
 * dispatchKey, and every other action, such as key-up, is reported as unhandled so the view's
 * default processing still runs.
 */
package com.cyviren.vdrivo;

import android.view.KeyEvent;
import android.view.View;

/**
 * This class can let the activity handle the key event.
 */
class ActivityKeyListener implements View.OnKeyListener {
    
    final KeyEventActivity  activity;
    
    ActivityKeyListener(KeyEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	boolean handled = false;
        
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = activity.dispatchKey(keyCode);
        }
        
        return handled;
    }
    

}
