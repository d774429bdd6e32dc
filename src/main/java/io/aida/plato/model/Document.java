/*
 * Document models a downloadable item parsed from JSON. Title and id default to empty text, the
 * cover comes from a "cover" array, and downloading is off unless "can_download" is true.
 * Documents sort by their time field, and getFileName turns the document URL into a flat local
 * file name.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Document extends JsonModel implements Comparable {
    private final String title;
    private final String id;
    private final CoverImages cover;
    private final Date time;
    private final boolean canDownload;
    private final String documentUrl;

    @Override
    public int compareTo(final Object that) {
        return this.compareByDate((Document)that);
    }

    public Document(final JSONObject json){
        super(json.toString());

        title = JsonUtils.getStringOr(json, "title", "");
        id = JsonUtils.getStringOr(json, "id", "");
        documentUrl = JsonUtils.getString(json, "document_url");
        cover = new CoverImages(JsonUtils.getArray(json, "cover"));
        time = JsonUtils.getDate(json, "time");
        canDownload = JsonUtils.getBooleanOr(json, "can_download", false);
    }

    public boolean hasCover() {
        return (cover != null && cover.getImages().size() > 0);
    }

    public CoverImages getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public Date getTime() {
        return time;
    }

    public int compareByDate(final Document document) {
        // Both documents need a time; a null on either side ends in NullPointerException.
        return getTime().compareTo(document.getTime());
    }

    // Builds a flat file name from the URL part starting at "documents/"
    public String getFileName() {
        // For example, a URL ending in "/files/documents/7/guide.pdf" gives
        // "documents_7_guide.pdf". The URL must contain "documents/", or lastIndexOf returns -1
        // and substring throws.
        return documentUrl != null ? documentUrl.substring(documentUrl.lastIndexOf("documents/"), documentUrl.length()).replace('/', '_') : null;
    }
}
