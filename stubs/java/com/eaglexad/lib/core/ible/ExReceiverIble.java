package com.eaglexad.lib.core.ible;

import android.content.Intent;

/**
 * Stand-in for the eaglexad library's broadcast listener: a screen gets each broadcast it asked
 * for here.
 */
public interface ExReceiverIble {

    void onReceiver(Intent intent);
}
