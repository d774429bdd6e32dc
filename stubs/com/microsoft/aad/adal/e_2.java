// Stand-in for ADAL's AuthenticationContext under the short name UserService calls: a() gives the token cache, whose a() empties it.
package com.microsoft.aad.adal;

import android.content.Context;

public class e_2 extends AuthenticationContext {

    public e_2(Context context, String authority, boolean validateAuthority) {
        super(context, authority, validateAuthority);
    }

    public TokenCache a() {
        return new TokenCache();
    }

    public static class TokenCache {
        /** Forgets every token handed out. */
        public void a() {
            synchronized (TOKENS) {
                TOKENS.clear();
            }
        }
    }
}
