/*
 * Shows a list of documents in a RecyclerView, one row per DocumentList entry, with a title, a
 * cover and, for downloadable documents, a download control. Tapping a row opens the document's
 * local file as a PDF, downloading it first if it is not on disk. Tapping the download icon
 * fetches the file when needed and saves a DocumentReference in the DocumentStore. Whether that
 * reference exists decides which icon bind shows. Both paths build the same file location from the
 * level's documents directory and the document's file name, so a file fetched by either one is
 * reused by the other.
 */
package io.aida.plato.activities.documents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.data.DocumentStore;
import io.aida.plato.model.Document;
import io.aida.plato.model.DocumentList;
import io.aida.plato.model.DocumentReference;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Holds the context, level, feature id, theme and store shared by every row. The two icon bitmaps
 * are tinted once here and reused by all holders.
 */
public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.DocumentViewHolder> {

    private Context context;
    private DocumentList documents;
    private final Level level;
    private final String featureId;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final Bitmap notDownloadedIcon;
    private final Bitmap downloadedIcon;
    /**
     * A document counts as downloaded when this store holds a DocumentReference for its id. The
     * icon checks in bind and in the download listener look only at the store, not at the file on
     * disk.
     */
    final DocumentStore documentStore;
    protected LocalizedStrings translator;

    public DocumentsAdapter(Context context, DocumentList documents, Level level, String featureId){
        this.documents = documents;
        this.level = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, level);
        // A downloaded document shows a check mark in place of the download arrow.
        this.notDownloadedIcon = BitmapUtils.getTintedBitmap(context, R.drawable.download, theme.getPrimaryColor());
        this.downloadedIcon = BitmapUtils.getTintedBitmap(context, R.drawable.checked_balck_filled, theme.getPrimaryColor());
        // The store is scoped by feature id and level, so references saved under one feature or
        // level are not seen under another.
        documentStore = new DocumentStore(context, featureId, level);
        translator = new LocalizedStrings(context, level);
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        return new DocumentViewHolder(inflater.inflate(R.layout.document_item, parent, false));
    }


    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // The holder keeps the bound document in a field. Its click listeners, set once in the
        // constructor, therefore act on whichever document the recycled holder shows at click
        // time.
        holder.bind(this.documents.get(position));
    }

    @Override
    public int getItemCount() {
        return this.documents.size();
    }

    /**
     * Each holder wires its two click listeners and its theme styling once, in the constructor.
     * bind then only swaps the document and refreshes the title, icon and cover.
     */
    public class DocumentViewHolder extends BaseViewHolder {

        public View view;

        public TextView titleView;
        public Document document;
        public CoverImageView coverImage;
        public ProgressBar progressBar;
        public ImageView downloadIcon;
        public View container;
        public RelativeLayout downloadCard;

        public DocumentViewHolder(View view) {
            super(view);
            this.view = view;
            container = this.view.findViewById(R.id.container);
            coverImage = (CoverImageView)this.view.findViewById(R.id.image);
            downloadIcon = (ImageView) this.view.findViewById(R.id.download);
            titleView = (TextView) this.view.findViewById(R.id.title);
            progressBar = (ProgressBar) this.view.findViewById(R.id.progress);
            downloadCard = (RelativeLayout) this.view.findViewById(R.id.download_card);


            // Row tap: opens the document, downloading it first when the file is absent. The
            // document field is read at click time, not captured at construction.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file;
                    try {
                        // Resolving the documents directory can throw IOException. In that case
                        // the user is told there is no space and nothing is downloaded or opened.
                        file = new File(FileStorage.getDocumentsDir(context, level), document.getFileName());
                    } catch (IOException e) {
                        ToastHelper.showToast(context, translator.translate("global.message.unable_to_allocate_space"));
                        return;
                    }

                    // An existing file is opened straight away with no network request.
                    if (file.exists()) {
                        openFile(file);
                    }else{
                        // The bar is shown before the request starts and is also handed to the
                        // request. The progress callback only prints "downloaded/total" to
                        // standard output.
                        progressBar.setVisibility(View.VISIBLE);
                        RequestBuilder.createAnonymous(context)
                                .newRequest(document.getDocumentUrl()).progressBar(progressBar).progress(new ProgressCallback() {
                                                          @Override
                                                          public void onProgress(long downloaded, long total) {
                                                              System.out.println(downloaded + "/" + total);
                                                          }
                                                      }
                                ).write(file).setCallback(new FutureCallback<File>() {
                            @Override
                            public void onCompleted(Exception e, File file) {
                                // The file is opened only on a null exception and an existing
                                // file. On failure the progress bar is hidden, the user is told and
                                // the exception is logged.
                                progressBar.setVisibility(View.GONE);
                                // This path records no DocumentReference, so the row's icon is
                                // left as bind set it. Only the download icon path marks a
                                // document as downloaded.
                                if(e == null && file.exists()){
                                    openFile(file);
                                }else{
                                    ToastHelper.showToast(context, translator.translate("connection.message.error"));
                                    if (e != null) Crashlytics.logException(e);
                                }

                            }
                        });
                    }
                }
            });

            // Download icon tap: the work runs through LoginGuard.runIfLoggedIn with this context
            // and level.
            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     LoginGuard.runIfLoggedIn(context, level, new LoginCallback() {
                        @Override
                        public void run() {
                            // When a reference already exists, the callback does nothing: no
                            // request and no toast.
                            boolean downloaded = documentStore.getDocumentReference(document.getId()) != null;
                            if(!downloaded){
                                File file;
                                try {
                                    file = new File(FileStorage.getDocumentsDir(context, level), document.getFileName());
                                } catch (IOException e) {
                                    ToastHelper.showToast(context, translator.translate("global.message.unable_to_allocate_space"));
                                    return;
                                }
                                // A file already on disk without a reference, for example one
                                // fetched by an earlier row tap, is only recorded. No request is
                                // made.
                                if(file.exists()){
                                    // The saved reference JSON carries just the document id under
                                    // "document_id".
                                    documentStore.save(new DocumentReference(new JsonBuilder().add("document_id", document.getId()).build()));
                                    downloadIcon.setImageBitmap(downloadedIcon);
                                    ToastHelper.showToast(context, translator.translate("document.message.document_downloaded"));
                                }else{
                                    // Same request chain as the row tap, writing to the same file.
                                    progressBar.setVisibility(View.VISIBLE);
                                    RequestBuilder.createAnonymous(context)
                                        .newRequest(document.getDocumentUrl()).progressBar(progressBar).progress(new ProgressCallback() {
                                                          @Override
                                                          public void onProgress(long downloaded, long total) {
                                                              System.out.println(downloaded + "/" + total);
                                                          }
                                                      }
                                            ).write(file).setCallback(new FutureCallback<File>() {
                                        @Override
                                        public void onCompleted(Exception e, File file) {
                                            // The reference is saved and the success toast shown
                                            // only when the file was written; a failed download
                                            // tells the user and records nothing.
                                            progressBar.setVisibility(View.GONE);
                                            // Unlike the row-tap path, a failure here is not
                                            // logged to Crashlytics.
                                            if (e != null || !file.exists()) {
                                                ToastHelper.showToast(context, translator.translate("connection.message.error"));
                                                return;
                                            }
                                            documentStore.save(new DocumentReference(new JsonBuilder().add("document_id", document.getId()).build()));
                                            downloadIcon.setImageBitmap(downloadedIcon);
                                            ToastHelper.showToast(context, translator.translate("document.message.document_downloaded"));
                                        }
                                    });
                                }
                            }

                        }
                    });

                }
            });

            bindStyling();
        }

        /**
         * Asks the system to view the file as "application/pdf" through a file URI.
         * FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack. If no app can handle
         * the intent, the user is asked to install a PDF viewer and is sent to the store.
         */
        private void openFile(File file) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),"application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            try
            {
                context.startActivity(intent);
            }
            catch(ActivityNotFoundException e)
            {
                ToastHelper.showToast(context, translator.translate("document.message.install_pdf_viewer"));
                openPdfViewerInStore();
            }
        }

        public void bindStyling(){
            theme.styleViews(container, Arrays.asList(this.titleView));
            // Both gradient stops use the same theme background colour, so the download card gets
            // a solid fill.
            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] { theme.getBackgroundColor() ,theme.getBackgroundColor()});
            downloadCard.setBackground(shape);
        }

        /**
         * The holder may be recycled while another document was downloading. Hiding the progress
         * bar here clears that state for the new document.
         */
        public void bind(final Document document){
            this.document = document;
            titleView.setText(document.getTitle());
            progressBar.setVisibility(View.GONE);
            if(document.isCanDownload()){
                downloadCard.setVisibility(View.VISIBLE);
                // The icon is set only inside this callback, from whether the store has a
                // reference for the document id.
                LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
                    @Override
                    public void run() {
                        boolean downloaded = documentStore.getDocumentReference(document.getId()) != null;
                        if(downloaded){
                            downloadIcon.setImageBitmap(downloadedIcon);
                        }else{
                            downloadIcon.setImageBitmap(notDownloadedIcon);
                        }
                    }
                });
            }else {
                downloadCard.setVisibility(View.GONE);
            }

            // A document with no cover shows the bundled PDF placeholder instead.
            if(document.hasCover()){
                coverImage.setCover(document.getCover());
            }else{
                coverImage.setImageResource(R.drawable.pdf_placeholder);
            }
        }

    }

    /**
     * Opens the store page of a PDF viewer app. If no app can handle the store URI either, the
     * exception is ignored and nothing further happens.
     */
    private void openPdfViewerInStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.pdfviewer"));
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {

        }
    }

}
