// Stand-in for ADAL's AuthenticationResult: the access token and the signed-in user's info.
package com.microsoft.aad.adal;

public class AuthenticationResult {

    private final String accessToken;
    private final UserInfo userInfo;

    public AuthenticationResult(String accessToken, UserInfo userInfo) {
        this.accessToken = accessToken;
        this.userInfo = userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
