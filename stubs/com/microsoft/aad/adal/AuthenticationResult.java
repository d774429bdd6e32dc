// Stand-in for ADAL's AuthenticationResult, under the member names the app calls: b() access token, f() user info.
package com.microsoft.aad.adal;

public class AuthenticationResult {

    private final String accessToken;
    private final UserInfo userInfo;

    public AuthenticationResult(String accessToken, UserInfo userInfo) {
        this.accessToken = accessToken;
        this.userInfo = userInfo;
    }

    public String b() {
        return accessToken;
    }

    public UserInfo f() {
        return userInfo;
    }
}
