/*
 * Creates Ion request builders that carry the app's common headers: Accept-Language from the saved
 * language on every request, plus Authorization with the session's token when a session was given.
 * Instances come only from create or createAnonymous, and callers add bodies and callbacks to the
 * returned builders.
 */
package io.aida.plato.util;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import io.aida.plato.PrefsHelper;
import io.aida.plato.model.Authenticatable;

public class RequestBuilder {

    /**
     * Null for createAnonymous, and also when create is passed null, as ContentFetcher.load can do
     * when no user is signed in.
     */
    private Authenticatable session;

    private Context context;

    private RequestBuilder(Context context, Authenticatable session) {
        this.context = context;
        this.session = session;

    }

    /**
     * Leaves the HTTP method to Ion's default, while the four builders below name theirs
     * explicitly; header handling is the same in all five.
     */
    public Builders.Any.B newRequest(String url) {
        Builders.Any.B request = Ion
                .with(context)
                .load(url);

        if (session != null) {
            // The token is set as is, with no scheme prefix added.
            request.setHeader("Authorization", session.getAuthToken());
        }

        return request.setHeader("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public Builders.Any.B getRequest(String url) {
        Builders.Any.B request = Ion
                .with(context)
                .load("GET", url);

        if (session != null) {
            request.setHeader("Authorization", session.getAuthToken());
        }

        return request.setHeader("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public Builders.Any.B putRequest(String url) {
        Builders.Any.B request = Ion
                .with(context)
                .load("PUT", url);

        if (session != null) {
            request.setHeader("Authorization", session.getAuthToken());
        }

        return request.setHeader("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public Builders.Any.B postRequest(String url) {
        Builders.Any.B request = Ion
                .with(context)
                .load("POST", url);

        if (session != null) {
            request.setHeader("Authorization", session.getAuthToken());
        }

        return request.setHeader("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public Builders.Any.B deleteRequest(String url) {
        Builders.Any.B request = Ion
                .with(context)
                .load("DELETE", url);

        if (session != null) {
            request.setHeader("Authorization", session.getAuthToken());
        }

        return request.setHeader("Accept-Language", PrefsHelper.getLanguage(context));

    }


    public static RequestBuilder create(Context context, Authenticatable session) {
        return  new RequestBuilder(context, session);
    }

    public static RequestBuilder createAnonymous(Context context) {
        return  new RequestBuilder(context, null);
    }
}
