package io.aida.plato.components.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import io.aida.plato.Plato;
import io.aida.plato.model.PlatoNotification;

/**
 * Receives a push message and shows it through PlatoNotification (a system notification that opens
 * its target, or a PushEvent while the app is in the foreground).
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A key missing from the message gives null, which is passed on unchanged; the level is
        // the one current on arrival.
        PlatoNotification.showNotification(this, Plato.getCurrentLevel(), data.getString("title"), data.getString("text"),
                data.getString("image_url"), data.getString("action_url"), data.getString("type"), data.getString("id"));
    }
}
