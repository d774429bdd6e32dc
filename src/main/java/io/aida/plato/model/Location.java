/*
 * Parses one location JSON object into final fields: title, address, id, coordinates, and beacon
 * and notification lists built from nested arrays. The raw JSON string also goes to JsonModel.
 * hasBeacon lets PlatoApp.findLocation match a beacon id to a location. equals and hashCode
 * identify a location by id, or by title when neither side has an id.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class Location extends JsonModel {

    private final String title;

    private final String address;

    private final String locationId;

    private final Double lat;

    private final Double lng;

    private final BeaconList beacons;

    private final NotificationList notifications;

    public Location(JSONObject rawJson) {
        super(rawJson.toString());
        title = JsonUtils.getString(rawJson, "title");
        address = JsonUtils.getString(rawJson, "address");
        locationId = JsonUtils.getString(rawJson, "id");
        // lat and lng may be null, which hasCoordinates checks; getLatitude and getLongitude
        // return the same values as getLat and getLng.
        lat = JsonUtils.getDouble(rawJson, "lat");
        lng = JsonUtils.getDouble(rawJson, "lng");
        beacons = new BeaconList(JsonUtils.getArray(rawJson, "beacons"));
        notifications = new NotificationList(JsonUtils.getArray(rawJson, "notifications"));
    }

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Double getLatitude() {
        return lat;
    }

    public Double getLongitude() {
        return lng;
    }

    public BeaconList getBeacons() {
        return beacons;
    }

    public NotificationList getNotifications() {
        return notifications;
    }

    public String getTitle() {
        return title;
    }

    public String getLocationId() {
        return locationId;
    }

    /**
     * Scans the beacon list in order, comparing each beacon's id to the argument with equals; an
     * empty list gives false.
     */
    public boolean hasBeacon(String beaconId) {
        for (BeaconRegionData beacon : beacons) {
            if (beacon.getId().equals(beaconId)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAddress() {
        return StringUtils.isNotEmpty(address);
    }

    public boolean hasCoordinates() {
        return lat != null && lng != null;
    }

    public String getName() {
        return title;
    }

    /**
     * Locations are the same when their ids match, or their titles when neither has an id.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) {
            return false;
        }
        Location that = (Location) other;
        // If either side has an id, the ids are compared as strings via String.valueOf, so "7"
        // against a null id compares "7" with "null" and fails. Titles are compared only when both
        // ids are null, and two null titles count as equal.
        return locationId != null || that.locationId != null
                ? String.valueOf(locationId).equals(String.valueOf(that.locationId))
                : String.valueOf(title).equals(String.valueOf(that.title));
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares, the id when present and otherwise the title,
        // so equal locations get equal hashes; a location with neither hashes the string "null".
        return String.valueOf(locationId != null ? locationId : title).hashCode();
    }
}
