package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonBuilder;

/**
 * An image the user took that is not yet posted; it shows on the timeline until its post comes
 * back from the server with the same local id.
 */
public class LocalUserImage extends JsonModel implements Commentable {
    private final String organisationId;
    private final String localId;
    private final String filePath;
    private final String caption;
    private final Date time;

    /**
     * The date is milliseconds since the epoch as text; anything else reads as now.
     */
    public LocalUserImage(String organisationId, String localId, String filePath, String caption, String date) {
        // The stored JSON holds the arguments as given, the date still as text, so images built
        // from the same arguments are equal.
        super(new JsonBuilder().put("organisation_id", organisationId).put("identity", localId)
                .put("path", filePath).put("caption", caption).put("date", date).build().toString());
        this.organisationId = organisationId;
        this.localId = localId;
        this.filePath = filePath;
        this.caption = caption;
        // A null or non-numeric date falls back to now instead of failing; "1000" gives one second
        // past the epoch, "abc" the current time.
        Date parsed;
        try {
            parsed = new Date(Long.parseLong(date));
        } catch (Exception e) {
            parsed = new Date();
        }
        this.time = parsed;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public String getLocalId() {
        return localId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public String getId() {
        // The local id, which the server's post comes back with.
        return localId;
    }

    @Override
    public String getType() {
        return "LocalImage";
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public String getPlainText() {
        return caption;
    }

    /**
     * Newer items sort first.
     */
    @Override
    public int compareTo(Object other) {
        // Compares the other's time against this one, reversing the order so newer items come
        // first; other must be a Commentable.
        return ((Commentable) other).getTime().compareTo(time);
    }
}
