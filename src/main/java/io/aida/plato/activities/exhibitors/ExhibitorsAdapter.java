/*
 * Binds a list of exhibitors to card rows and can narrow it to those matching a search query. The
 * full list passed to the constructor stays in source, and the displayed list is kept in rows.
 * filter always rebuilds rows from source and then redraws everything. Each view holder keeps the
 * exhibitor it was last bound to, so its click listener, set once at creation, acts on the current
 * row after recycling.
 */
package io.aida.plato.activities.exhibitors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Arrays;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.Exhibitor;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

/**
 * Exhibitor rows: logo, company name, categories, hall and stall, contact. Tapping a row opens the
 * company's website, when it has one. filter narrows the rows to the names matching a search.
 */
public class ExhibitorsAdapter extends RecyclerView.Adapter<ExhibitorsAdapter.ExhibitorViewHolder> {
    private final Context context;
    /**
     * The full list; filter reads it and nothing here changes it.
     */
    private final ExhibitorList source;
    /**
     * What getItemCount and onBindViewHolder use; it is the same object as source until the first
     * filter call.
     */
    private ExhibitorList rows;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final LocalizedStrings translator;

    public ExhibitorsAdapter(Context context, ExhibitorList exhibitors, Level level) {
        this.context = context;
        this.source = exhibitors;
        this.rows = exhibitors;
        this.inflater = LayoutInflater.from(context);
        this.theme = new ThemeHelper(context, level);
        this.translator = new LocalizedStrings(context, level);
    }

    @Override
    public ExhibitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExhibitorViewHolder(inflater.inflate(R.layout.exhibitor_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ExhibitorViewHolder holder, int position) {
        Exhibitor exhibitor = rows.get(position);
        holder.exhibitor = exhibitor;
        holder.nameView.setText(exhibitor.getName());
        holder.categoriesView.setText(exhibitor.getCategoryNames());
        // For hall 3 and stall 12 this reads as the translated hall label, then " 3, ", then the
        // translated stall label, then " 12".
        holder.locationView.setText(translator.translate("exhibitors.labels.hall") + " " + exhibitor.getHall() + ", "
                + translator.translate("exhibitors.labels.stall") + " " + exhibitor.getStall());
        holder.contactView.setText(exhibitor.getContactName());
        if (StringUtils.isNotEmpty(exhibitor.getCompanyLogoUrl())) {
            // RGB_565 drops alpha and uses two bytes per pixel instead of four, which halves the
            // logo's memory.
            Picasso.with(context).load(exhibitor.getCompanyLogoUrl()).config(Bitmap.Config.RGB_565).into(holder.logoView);
        } else {
            // Clearing matters for recycled holders, which would otherwise keep showing the
            // previous exhibitor's logo.
            holder.logoView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** An empty query restores the full list; any other keeps the exhibitors whose name matches. */
    public void filter(String query) {
        ExhibitorList matches = new ExhibitorList();
        // Scans source, not rows, so queries don't compound. With three exhibitors, a query
        // matching one leaves one row, and the next query is tested against all three again.
        for (Exhibitor exhibitor : source) {
            if (exhibitor.matchesSearch(query)) {
                matches.add(exhibitor);
            }
        }
        rows = matches;
        notifyDataSetChanged();
    }

    public class ExhibitorViewHolder extends BaseViewHolder {
        public final ImageView logoView;
        public final TextView nameView;
        public final TextView categoriesView;
        public final TextView locationView;
        public final TextView contactView;
        public Exhibitor exhibitor;

        public ExhibitorViewHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.image);
            nameView = (TextView) view.findViewById(R.id.name);
            categoriesView = (TextView) view.findViewById(R.id.categories);
            locationView = (TextView) view.findViewById(R.id.location);
            contactView = (TextView) view.findViewById(R.id.contact);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's exhibitor at tap time, as set by the latest bind; if
                    // there is no website, the tap does nothing.
                    if (StringUtils.isNotEmpty(exhibitor.getCompanyWebsite())) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exhibitor.getCompanyWebsite())));
                    }
                }
            });
            bindViews();
        }

        @Override
        public void bindViews() {
            // Styling runs once per holder, from the constructor, not on every bind.
            theme.styleCard(itemView, Arrays.asList(nameView, categoriesView, locationView, contactView));
            categoriesView.setTextColor(theme.getSecondaryTextColor());
            locationView.setTextColor(theme.getSecondaryTextColor());
        }
    }
}
