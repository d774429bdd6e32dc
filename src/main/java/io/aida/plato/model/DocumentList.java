/*
 * DocumentList holds Document objects parsed from a JSON array in array order. It can be copied
 * through the CopyableList contract and finds a document by id with a linear scan.
 */
package io.aida.plato.model;

import java.util.Collection;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class DocumentList extends CopyableList<Document> {
    @Override
    public CopyableList<Document> copy() {
        return new DocumentList(this);
    }

    public DocumentList() {
        super();
    }

    public DocumentList(final Collection<? extends Document> collection) {
        super(collection);
    }

    public DocumentList(final JSONArray entries) {
        super();

        final int length = entries.length();
        for (int i = 0; i < length; i++) {
            add(new Document(JsonUtils.getObjectAt(entries, i)));
        }
    }

    public Document getDocumentById(final String documentId) {
        for (final Document document : this) {
            // Returns the first document whose id equals the argument, or null when none does.
            // Documents parsed without an id carry empty text, so an empty id matches the first of
            // them.
            if (document.getId().equals(documentId)) {
                return document;
            }
        }

        return null;
    }
}
