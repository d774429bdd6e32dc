// Stand-in for ADAL's token cache store: removeAll forgets every token handed out.
package com.microsoft.aad.adal;

public interface ITokenCacheStore {
    void removeAll();
}
