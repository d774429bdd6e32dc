package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

/**
 * An attendee as the server sends it; like an author, its auth token signs its own requests.
 */
public class User extends Author {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String status;
    private String company;
    private String designation;
    private String about;
    private String imageUrl;
    private String points;
    private boolean admin;
    private boolean worker;
    private Badge badge;
    private BadgeList badges;
    private Standing standing;
    private JSONObject additionalFields;
    private ArrayList<Company> companies;

    public User(JSONObject json) {
        // Author reads its part of the JSON first, then read fills this class's fields.
        super(json);
        read(json);
    }

    private void read(JSONObject json) {
        firstName = JsonUtils.getStringOr(json, "first_name", "");
        lastName = JsonUtils.getStringOr(json, "last_name", "");
        email = JsonUtils.getString(json, "email");
        phone = JsonUtils.getString(json, "phone");
        status = JsonUtils.getString(json, "status");
        company = JsonUtils.getString(json, "company");
        designation = JsonUtils.getString(json, "designation");
        about = JsonUtils.getString(json, "about");
        imageUrl = JsonUtils.getString(json, "image_url");
        // Points are kept as the text of an integer, e.g. 42 gives "42". A missing value gives
        // "0".
        points = String.valueOf(JsonUtils.getIntegerOr(json, "points", 0));
        admin = JsonUtils.getBooleanOr(json, "is_admin", false);
        worker = JsonUtils.getBooleanOr(json, "is_worker", false);
        // Badge and standing stay null when absent, unlike badges, which is always a list.
        JSONObject badgeJson = JsonUtils.getObjectOr(json, "badge", null);
        badge = badgeJson == null ? null : new Badge(badgeJson);
        badges = new BadgeList(JsonUtils.getArray(json, "badges"));
        JSONObject standingJson = JsonUtils.getObjectOr(json, "standing", null);
        standing = standingJson == null ? null : new Standing(standingJson);
        // An empty object is used when the key is absent, so getAdditionalFieldValue always has an
        // object to read.
        additionalFields = JsonUtils.getObjectOr(json, "additional_fields", new JSONObject());
        // Companies never come from the JSON, so every read, including refresh, empties the list.
        companies = new ArrayList<>();
    }

    /**
     * Drops local state (linked companies) by reading the user again from its JSON.
     */
    public void refresh() {
        // Every field is read again from toString(). Companies set since then are lost.
        read(JsonUtils.parseObject(toString()));
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * First and last name joined by a space, e.g. "Ada Lovelace"; a missing part leaves no space.
     */
    public String getName() {
        // Both parts empty gives "", which getDisplayName treats as no name.
        return (firstName + " " + lastName).trim();
    }

    /**
     * The name, or the email when the user has no name.
     */
    public String getDisplayName() {
        String name = getName();
        return StringUtils.isNotEmpty(name) ? name : email;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getCompany() {
        return company;
    }

    public String getDesignation() {
        return designation;
    }

    public String getAbout() {
        return about;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * getImageUrl, getAvatarUrl, getPhotoUrl and getProfileImageUrl all return the same
     * "image_url" value.
     */
    public String getAvatarUrl() {
        return imageUrl;
    }

    public String getPhotoUrl() {
        return imageUrl;
    }

    public String getProfileImageUrl() {
        return imageUrl;
    }

    public String getPoints() {
        return points;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isWorker() {
        return worker;
    }

    /**
     * Same value as isWorker, read from "is_worker".
     */
    public boolean isWorkforceUser() {
        return worker;
    }

    /**
     * The badge the user picked, or null.
     */
    public Badge getBadge() {
        return badge;
    }

    public BadgeList getBadges() {
        return badges;
    }

    /**
     * The user's leaderboard standing, or null when the user has none.
     */
    public Standing getStanding() {
        return standing;
    }

    /**
     * This is the user's own list, not a copy. Callers fill it, and refresh empties it.
     */
    public ArrayList<Company> getCompanies() {
        return companies;
    }

    /**
     * The value entered for an additional field, keyed by the field id; empty when there is none.
     */
    public String getAdditionalFieldValue(String fieldId) {
        return JsonUtils.getStringOr(additionalFields, fieldId, "");
    }

    public JSONObject getAdditionalFields() {
        return additionalFields;
    }

    /**
     * Share of the given fields and grouped fields that the user has filled in, 0 to 100; with no
     * fields at all the profile counts as complete.
     */
    public int getCompletionPercentage(UserFieldList fields, ObjectList groups, User user) {
        // Grouped fields are added to the loose ones, so a field listed in both counts twice.
        UserFieldList all = new UserFieldList();
        all.addAll(fields);
        for (UserFieldGroup group : groups) {
            all.addAll(group.getItems());
        }
        if (all.isEmpty()) {
            return 100;
        }
        int filled = 0;
        for (UserField field : all) {
            // Fields are checked on the user argument, not on this object.
            if (StringUtils.isNotEmpty(user.getAdditionalFieldValue(field.getId()))) {
                filled++;
            }
        }
        // Multiplying before dividing keeps the result in 0 to 100. Integer division rounds down,
        // e.g. 2 of 3 gives 66.
        return filled * 100 / all.size();
    }
}
