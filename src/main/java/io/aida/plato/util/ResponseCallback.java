package io.aida.plato.util;

import com.d.a.b.f_2;
import com.d.b.t;

import io.aida.plato.Plato;
import io.aida.plato.activities.login.LevelSelectedEvent;

/**
 * Turns a raw response into success or failure; only HTTP 200 with no error counts as success.
 */
public abstract class ResponseCallback implements f_2<t<String>> {

    @Override
    public void a(Exception e, t<String> response) {

        if (e == null && response.c() == null && response.d().b() == 200) {
            onSuccess(response.b());
        } else if (e == null && response.c() == null && response.d().b() == 401) {

            // A 401 with body "revoked" posts a level-selected event for the current level and
            // calls neither callback.
            if (response.b().equalsIgnoreCase("revoked")) {
                de.a.a.c_2.a().c(new LevelSelectedEvent(Plato.getCurrentLevel()));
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
