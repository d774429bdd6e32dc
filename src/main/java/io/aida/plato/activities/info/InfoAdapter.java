/*
 * Binds a FeatureEntryList to cover cards and routes taps through open. Each holder keeps the
 * entry from its latest bind, and its click listener, set once, passes that entry to open. open
 * and context are protected, so a subclass can change what a tap does.
 */
package io.aida.plato.activities.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.model.FeatureEntryList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

/**
 * Cards for a feature's content list (info pages, sponsor categories, web views): cover, title and
 * description. Tapping an entry opens it; by default its url, when it has one.
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {
    protected final Context context;
    private final FeatureEntryList entries;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;

    public InfoAdapter(Context context, FeatureEntryList entries, Level level) {
        this.context = context;
        this.entries = entries;
        this.inflater = LayoutInflater.from(context);
        this.theme = new ThemeHelper(context, level);
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoViewHolder(inflater.inflate(R.layout.info_card, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        FeatureEntry entry = entries.get(position);
        holder.entry = entry;
        holder.titleView.setText(entry.getTitle());
        holder.descriptionView.setText(entry.getDescription());
        // Both of these views are set again on each bind, so a recycled card shows the description
        // and cover again when the new entry has them.
        holder.descriptionView.setVisibility(StringUtils.isEmpty(entry.getDescription()) ? View.GONE : View.VISIBLE);
        holder.coverView.setVisibility(entry.getCover().isEmpty() ? View.GONE : View.VISIBLE);
        // setCover runs even when the cover is empty and hidden.
        holder.coverView.setCover(entry.getCover());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /** Opens the entry's url outside the app; an entry without one does nothing. */
    protected void open(FeatureEntry entry) {
        // The url is parsed as is and handed to ACTION_VIEW, so the system chooses which app opens
        // it.
        if (StringUtils.isNotEmpty(entry.getUrl())) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getUrl())));
        }
    }

    public class InfoViewHolder extends BaseViewHolder {
        public final CoverImageView coverView;
        public final TextView titleView;
        public final TextView descriptionView;
        public FeatureEntry entry;

        public InfoViewHolder(View view) {
            super(view);
            coverView = (CoverImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            descriptionView = (TextView) view.findViewById(R.id.description);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's entry from the latest onBindViewHolder, not the one at
                    // creation.
                    open(entry);
                }
            });
            bindViews();
        }

        @Override
        public void bindViews() {
            // Styling runs once per holder, from the constructor.
            theme.styleCard(itemView, Arrays.asList(titleView, descriptionView));
            descriptionView.setTextColor(theme.getSecondaryTextColor());
        }
    }
}
