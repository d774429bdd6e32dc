/*
 * Turns an Ion string response into one of two outcomes. Status 200 with no exception calls
 * onSuccess with the body. A 401 whose body is "revoked", in any letter case, instead posts a
 * LevelSelectedEvent for the current level on the default EventBus and calls neither method.
 * Everything else calls onFailure.
 */
package io.aida.plato.util;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

import io.aida.plato.Plato;
import io.aida.plato.activities.login.LevelSelectedEvent;

public abstract class ResponseCallback implements FutureCallback<Response<String>> {

    @Override
    public void onCompleted(Exception e, Response<String> response) {

        if (e == null && response.getException() == null && response.getHeaders().code() == 200) {
            onSuccess(response.getResult());
        } else if (e == null && response.getException() == null && response.getHeaders().code() == 401) {

            if (response.getResult().equalsIgnoreCase("revoked")) {
                de.greenrobot.event.EventBus.getDefault().post(new LevelSelectedEvent(Plato.getCurrentLevel()));
            } else {
                onFailure();
            }
        } else {
            onFailure();
        }
    }

    protected abstract void onFailure();

    protected abstract void onSuccess(String contents);

}
