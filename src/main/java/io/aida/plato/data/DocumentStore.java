/*
 * Keeps the attendee's document downloads for one feature path in a
 * UserDocumentDownloadRepository, which is built for the attendee identity read from PrefsHelper.
 * save and getDocumentReference pass straight to the inherited saveRecord and findById. buildUrl
 * gives each document's download address.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.DocumentReference;
import io.aida.plato.repository.UserDocumentDownloadRepository;

/**
 * Documents the attendee has downloaded in one feature; a stored reference means downloaded.
 */
public class DocumentStore extends RecordFetcher<DocumentReference> {

    public DocumentStore(Context context, String path, Level level) {
        super(context, path, level, new UserDocumentDownloadRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    public String buildUrl(String documentId) {
        // For documentId "42" the relative part is "documents/42/download", which level.getJsonUrl
        // resolves against path.
        return level.getJsonUrl(path, String.format("documents/%s/download", documentId));
    }

    public void save(DocumentReference reference) {
        saveRecord(reference);
    }

    public DocumentReference getDocumentReference(String documentId) {
        return findById(documentId);
    }
}
