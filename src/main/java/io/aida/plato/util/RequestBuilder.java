package io.aida.plato.util;

import android.content.Context;

import com.d.b.b.b_2.a_2.a_3;
import com.d.b.h_2;

import io.aida.plato.PrefsHelper;
import io.aida.plato.model.Authenticatable;

/**
 * Every request carries the Accept-Language header from preferences, and Authorization only when a
 * session is given.
 */
public class RequestBuilder {

    private Authenticatable session;

    private Context context;

    private RequestBuilder(Context context, Authenticatable session) {
        this.context = context;
        this.session = session;

    }

    /**
     * Unlike the verb helpers, this leaves the HTTP method to the underlying client's default.
     */
    public a_3 newRequest(String url) {
        a_3 request = h_2
                .a(context)
                .b(url);

        if (session != null) {
            // The header holds the token as is, with no scheme prefix added.
            request.g("Authorization", session.getAuthToken());
        }

        return request.g("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public a_3 getRequest(String url) {
        a_3 request = h_2
                .a(context)
                .j("GET", url);

        if (session != null) {
            request.g("Authorization", session.getAuthToken());
        }

        return request.g("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public a_3 putRequest(String url) {
        a_3 request = h_2
                .a(context)
                .j("PUT", url);

        if (session != null) {
            request.g("Authorization", session.getAuthToken());
        }

        return request.g("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public a_3 postRequest(String url) {
        a_3 request = h_2
                .a(context)
                .j("POST", url);

        if (session != null) {
            request.g("Authorization", session.getAuthToken());
        }

        return request.g("Accept-Language", PrefsHelper.getLanguage(context));

    }

    public a_3 deleteRequest(String url) {
        a_3 request = h_2
                .a(context)
                .j("DELETE", url);

        if (session != null) {
            request.g("Authorization", session.getAuthToken());
        }

        return request.g("Accept-Language", PrefsHelper.getLanguage(context));

    }


    /**
     * A null session gives unauthenticated requests, the same as createAnonymous.
     */
    public static RequestBuilder create(Context context, Authenticatable session) {
        return  new RequestBuilder(context, session);
    }

    public static RequestBuilder createAnonymous(Context context) {
        return  new RequestBuilder(context, null);
    }
}
