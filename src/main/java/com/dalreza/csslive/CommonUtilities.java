package com.dalreza.csslive;

import android.content.Context;
import android.content.Intent;

/**
* Constants 
*/
public final class CommonUtilities {
	
	// Server URL used to register the device for GCM messages
    static final String SERVER_URL = "http://push-server.example/beta/gcm/register.php";
    
    // Google project ID
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    // Tag used on log message 
    static final String TAG = "AndroidHive GCM";

    // Intent action used to display push notifications in the UI
    static final String DISPLAY_MESSAGE_ACTION =
            "com.dalreza.csslive.DISPLAY_MESSAGE";

    // Intent extra key holding the message
    static final String EXTRA_MESSAGE = "message";

    /**
     * Broadcasts a message to the UI.
     * 
     * @param context
     *             Application context
     * @param message
     *             message to broadcast
     */
    
    static void displayMessage(Context context, String message) {
        // No package is set on the intent, so any receiver registered for DISPLAY_MESSAGE_ACTION
        // receives it. The text travels under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
