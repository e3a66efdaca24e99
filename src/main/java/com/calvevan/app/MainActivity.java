/*
 * Registers the notification-settings plugin with the Capacitor bridge activity, so web code can
 * call its open method.
 */
package com.calvevan.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register the custom plugin before super.onCreate().
        registerPlugin(NotificationSettingsPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
