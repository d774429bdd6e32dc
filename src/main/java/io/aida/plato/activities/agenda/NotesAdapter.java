/*
 * Shows a list of session notes in a RecyclerView, one card per note. Each note may carry text, a
 * photo file path and an audio file path. Binding hides all three sections first, then reveals
 * each one whose value is non-empty and, for the two file paths, whose file exists on disk. Photos
 * load through Picasso, and each audio note gets its own AudioWife player with its default
 * controls inside the card. That player is kept on the holder so a recycled card can release it
 * before it is rebound.
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.SessionNote;
import io.aida.plato.model.SessionNoteList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

import java.io.File;
import java.util.Arrays;

import nl.changer.audiowife.AudioWife;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {

    /**
     * Backing list; its size gives the item count and get(position) supplies the note bound to
     * each card.
     */
    private final SessionNoteList notes;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private Context context;

    public NotesAdapter(final Context context, final Level level, SessionNoteList notes) {
        this.notes = notes;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Created once per adapter and shared by every holder's bindViews, so all cards take the
        // same level's theme.
        theme = new ThemeHelper(context, level);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(
            final ViewGroup parent, final int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, final int position) {
        bindNote(holder, position);
    }


    public NoteViewHolder newViewHolder(
            final ViewGroup parent, final int viewType) {


        // Inflated without attaching to the parent, because the RecyclerView adds the item view
        // itself.
        final View itemView = inflater.inflate(R.layout.note_card, parent, false);
        return new NoteViewHolder(itemView);

    }

    public void bindNote(final NoteViewHolder holder, final int position) {
        // Hiding every section first matters because holders are recycled: without it, a card
        // reused for a text-only note would still show the previous note's photo or player.
        holder.image.setVisibility(View.GONE);
        holder.text.setVisibility(View.GONE);
        holder.audioContainer.setVisibility(View.GONE);
        final SessionNote comment = notes.get(position);

        // release the player left over from a recycled view
        if (holder.audioPlayer != null) {
            holder.audioPlayer.release();
            holder.audioPlayer = null;
        }

        if (StringUtils.isNotEmpty(comment.getText())) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(comment.getText());
        }


        if (StringUtils.isNotEmpty(comment.getPhoto())) {
            File file = new File(comment.getPhoto());
            // A path whose file no longer exists leaves the image hidden rather than handing
            // Picasso a missing file.
            if (file.exists()) {
                holder.image.setVisibility(View.VISIBLE);
                // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the
                // cost of transparency and some colour depth.
                Picasso.with(context)
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.image);
            }
        }


        if (StringUtils.isNotEmpty(comment.getAudio())) {
            File file = new File(comment.getAudio());
            if (file.exists()) {
                holder.audioContainer.setVisibility(View.VISIBLE);
                // A new player is made on each bind; storing it on the holder is what lets the
                // release step above stop it when this card is rebound.
                AudioWife audioPlayer = new AudioWife();
                final Uri uri = Uri.fromFile(file);

                audioPlayer.init(context, uri)
                        .useDefaultUi(holder.audioContainer, inflater);

                holder.audioPlayer = audioPlayer;
            }
        }

    }


    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Non-static inner class so bindViews can reach the adapter's theme helper.
     */
    public class NoteViewHolder extends BaseViewHolder {

        private final View card;
        public final TextView text;
        public final ImageView image;
        public View itemView;
        public AudioWife audioPlayer;
        private final LinearLayout audioContainer;


        public NoteViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            card = this.itemView.findViewById(R.id.card);

            audioContainer = (LinearLayout) this.itemView.findViewById(R.id.audio_player_container);

            text = (TextView) this.itemView.findViewById(R.id.text);
            image = (ImageView) this.itemView.findViewById(R.id.image);

            bindViews();
        }

        public void bindViews() {
            theme.applyTheme(itemView, Arrays.asList(text));
        }

    }

}
