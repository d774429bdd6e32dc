/*
 * Parses a document group. mode is read as an integer and a missing identity becomes "". Of the
 * three fields, only the document list is exposed by the shown getters.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class DocumentGroup extends JsonModel {
    private final int mode;
    private final String identity;
    private final DocumentList docs;

    public DocumentGroup(JSONObject object) {
        super(object.toString());
        mode = JsonUtils.getInteger(object, "mode");
        identity = JsonUtils.getStringOr(object, "identity", "");
        docs = new DocumentList(JsonUtils.getArray(object, "docs"));
    }

    public DocumentList getDocuments() {
        return docs;
    }
}
