// Stand-in for ADAL's UserInfo, under the member names the app calls: a() user id, b() given name, c() family name, e() displayable id (e-mail).
package com.microsoft.aad.adal;

public class UserInfo {

    private final String userId, givenName, familyName, displayableId;

    public UserInfo(String userId, String givenName, String familyName, String displayableId) {
        this.userId = userId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayableId = displayableId;
    }

    public String a() {
        return userId;
    }

    public String b() {
        return givenName;
    }

    public String c() {
        return familyName;
    }

    public String e() {
        return displayableId;
    }

    @Override
    public String toString() {
        return "UserInfo{" + userId + ", " + displayableId + "}";
    }
}
