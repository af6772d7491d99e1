/*
 * Shares one dialog key listener that consumes the search key, so a dialog it is attached to does
 * not handle that key itself.
 */
package com.j2.lib.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class ListenerUtil {
    
    public static DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                // Only the first event of a press is consumed; auto-repeat events return false and
                // pass on.
                if (event.getRepeatCount() == 0) {
                    // Inhibit search this way.
                    return true;
                }
            }
            return false;
        }
    };

}
