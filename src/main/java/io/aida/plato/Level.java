/*
 * Builds server URLs and local storage names for one organisation id, and carries that id between
 * screens as a Parcelable. Every URL starts from AppConfig.baseUrl plus organisations/<id>, and
 * feature paths, resources and URL-encoded query parameters are appended after that. The id is the
 * only state and is fixed at construction, so the parcel holds just that one string.
 */
package io.aida.plato;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.aida.plato.data.ConfigRepository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One organisation: its id scopes the local tables and builds every server URL.
 */
public class Level implements Parcelable {

    private final String organisationId;

    public Level(String organisationId) {
        this.organisationId = organisationId;
    }

    public String getOrganisationIdKey() {
        return "organisation_id";
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public String toOrganisationKey(String name) {
        return "organisation_" + name;
    }

    /**
     * Table names ignore the organisation id: tableName("notes") is "organisation_notes" for every
     * level.
     */
    public String tableName(String name) {
        return toOrganisationKey(name);
    }

    public String getRelativePath() {
        return "organisations/" + organisationId;
    }

    private String organisationBase() {
        return AppConfig.baseUrl + "/organisations/" + organisationId;
    }

    private static String trim(String resource) {
        // Drops one leading slash so that joining with "/" never doubles it: "/list.json" becomes
        // "list.json", and null passes through unchanged.
        return resource != null && resource.startsWith("/") ? resource.substring(1) : resource;
    }

    public String getOrganisationUrl() {
        return organisationBase() + ".json";
    }

    public String getDefaultJsonUrl(String resource) {
        return organisationBase() + "/" + trim(resource);
    }

    public String getJsonUrl(String path, String resource) {
        // A null feature path selects the organisation-level URL, which has no features segment.
        if (path == null) {
            return getDefaultJsonUrl(resource);
        }
        // With id "1", getJsonUrl("agenda", "/list.json") gives
        // <base>/organisations/1/features/agenda/list.json.
        return organisationBase() + "/features/" + path + "/" + trim(resource);
    }

    public String buildResourceUrl(String path, String resource) {
        return getJsonUrl(path, resource);
    }

    public String getPublishedUrl(String path, String endpoint, String listKey, String itemKey, String version) {
        return contentUrl(path, endpoint, true, listKey, itemKey, version);
    }

    public String getDraftsUrl(String path, String endpoint, String listKey, String itemKey, String version) {
        return contentUrl(path, endpoint, false, listKey, itemKey, version);
    }

    private String contentUrl(String path, String endpoint, boolean published, String listKey, String itemKey, String version) {
        // The version value is sent as the count parameter, encoded, and is always present, empty
        // when null; list_key and item_key are added only when non-empty.
        return getJsonUrl(path, endpoint + ".json") + "?is_published=" + published + "&count=" + encode(version)
                + param("list_key", listKey) + param("item_key", itemKey);
    }

    public String getListUrl(String path, String endpoint, String feedId, String tag, String version) {
        return getJsonUrl(path, endpoint + "/list.json") + "?count=" + encode(version)
                + param("feed_id", feedId) + param("tag", tag);
    }

    private static String param(String name, String value) {
        // Null or empty values add nothing; otherwise the value is encoded, so a tag "a b" yields
        // "&tag=a+b".
        return value == null || value.isEmpty() ? "" : "&" + name + "=" + encode(value);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public ConfigRepository createStore(Context context) {
        // Each call makes a new ConfigRepository, and getStore does not reuse one.
        return new ConfigRepository(context, this);
    }

    public ConfigRepository getStore(Context context) {
        return createStore(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written, and createFromParcel reads that one string back, so the two must
        // stay matched in order and count.
        dest.writeString(organisationId);
    }

    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in.readString());
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
