// Stand-in for the push (GCM) registration service: this host has no push service, so no token is obtained or sent to the server.
package io.aida.plato.components.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("RegistrationIntentService", "No push service on this device; registration skipped");
        // Runs on every start and always records that no token reached the server, so
        // sentTokenToServer reads false.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", false).apply();
    }
}
