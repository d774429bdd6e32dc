// Stand-in for ADAL's UserInfo: user id, given name, family name and displayable id (e-mail).
package com.microsoft.aad.adal;

public class UserInfo {

    private final String userId, givenName, familyName, displayableId;

    public UserInfo(String userId, String givenName, String familyName, String displayableId) {
        this.userId = userId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayableId = displayableId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayableId() {
        return displayableId;
    }

    @Override
    public String toString() {
        return "UserInfo{" + userId + ", " + displayableId + "}";
    }
}
