// Stand-in for ADAL's AuthenticationContext: no Azure AD here; acquireToken answers with the result a test put in signInResult, else an error.
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationContext {

    /** The sign-in outcome acquireToken hands out, set by a test; null makes sign-in fail. */
    public static volatile AuthenticationResult signInResult;

    // tokens handed out so far, by authority; emptied by getCache().removeAll()
    static final Map<String, AuthenticationResult> TOKENS = new HashMap<>();

    final String authority;

    /**
     * The context and validateAuthority are ignored here.
     */
    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
        this.authority = authority;
    }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             PromptBehavior prompt, final AuthenticationCallback<AuthenticationResult> callback) {
        final AuthenticationResult result;
        synchronized (TOKENS) {
            // Auto reuses a token already handed out for this authority, as ADAL does from its cache
            AuthenticationResult cached = prompt == PromptBehavior.Auto ? TOKENS.get(authority) : null;
            result = cached != null ? cached : signInResult;
            // Tokens are kept per authority only, whatever the resource or client id, unlike
            // ADAL's cache.
            if (result != null) TOKENS.put(authority, result);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) callback.onSuccess(result);
                else callback.onError(new Exception("Azure AD sign-in is not available"));
            }
        });
    }

    public ITokenCacheStore getCache() {
        return new ITokenCacheStore() {
            @Override
            public void removeAll() {
                synchronized (TOKENS) {
                    TOKENS.clear();
                }
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
