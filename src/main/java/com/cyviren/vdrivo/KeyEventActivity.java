package com.cyviren.vdrivo;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

public class KeyEventActivity extends Activity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        /*
         * Add OnKeyListener to the focused view and then use the listener to
         * process key events.
         */
        if(hasFocus) {
            // Each time focus returns, a new listener replaces the old one on the focused view.
            // The view's own OnKeyListener runs before the view handles a key, so the key reaches
            // dispatchKey first.
            View currentFocusedView = getCurrentFocus();
            if(currentFocusedView != null) {
                currentFocusedView.setOnKeyListener(new ActivityKeyListener(this));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = dispatchKey(keyCode);
            
        }

        // Keys the module does not take fall through to the default Activity handling, so system
        // keys such as back keep working.
        if(!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }

    /**
     * Dispatch the key event to application module.
     * @param keyCode
     * @return true if key event is handled, otherwise false
     */
    boolean dispatchKey(int keyCode) {
        boolean handled = false;
        VDrivoService service = VDrivoService.getInstance();
        // Keys are routed to the module only while it reports state 3. In any other state
        // dispatchKey returns false.
        if(service != null && service.getAppModule().getState() == 3) {
            handled = service.getAppModule().handleKey(keyCode);
        }

        return handled;
    }

}
