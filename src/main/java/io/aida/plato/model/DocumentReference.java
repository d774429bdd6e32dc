/*
 * DocumentReference is an Entity that carries only a document id read from "document_id", and that
 * id also serves as its key.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class DocumentReference extends Entity {
    private final String documentId;

    public DocumentReference(final JSONObject json) {
        super(json.toString());
        documentId = JsonUtils.getString(json, "document_id");
    }

    public String getDocumentId() {
        return documentId;
    }

    @Override
    public String getKey() {
        return getDocumentId();
    }
}
