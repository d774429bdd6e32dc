/*
 * Fills a grid with the entries of a FeatureList, each cell showing an icon built by TabFactory
 * and the feature's name. A tap starts the intent that TabFactory builds for that feature and the
 * adapter's level. The ThemeHelper is created once per adapter and shared by all cells. Both the
 * icon and the card style are applied again on every bind.
 */
package io.aida.plato.activities.featuregroups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.fragments.TabFactory;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Arrays;

public class FeatureAdapter extends RecyclerView.Adapter {

    private Level level;
    private FeatureList features;
    private Context context;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;

    public FeatureAdapter(Context context, Level level, FeatureList features) {
        this.level = level;
        this.features = features;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, level);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeatureHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeature((FeatureViewHolder) holder, position);
    }

    /**
     * There is a single cell type, so viewType is ignored.
     */
    public FeatureViewHolder createFeatureHolder(ViewGroup parent, int viewType) {
        return new FeatureViewHolder(inflater.inflate(R.layout.feature_thumbnail, parent, false));
    }

    public void bindFeature(FeatureViewHolder holder, int position) {
        // Stored on the holder because onClick reads it later to build the launch intent.
        holder.feature = features.get(position);
        // The icon bitmap is rebuilt on each bind, not cached, so scrolling back over a cell
        // creates it again.
        Bitmap tabIcon = TabFactory.createTabIcon(context, theme, holder.feature, false);
        holder.image.setImageBitmap(tabIcon);

        holder.title.setText(holder.feature.getName());

        // Restyled on each bind, so a recycled cell always gets the card style again.
        holder.bindTheme();
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    public class FeatureViewHolder extends BaseViewHolder implements View.OnClickListener {
        public Feature feature;
        public View itemView;
        public ImageView image;
        public TextView title;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.image = (ImageView) this.itemView.findViewById(R.id.image);
            this.title = (TextView) this.itemView.findViewById(R.id.title);
            // The holder is its own click listener and is registered once for its lifetime.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses whichever feature was bound last, so a recycled cell launches its current
            // feature together with the adapter's level.
            Intent intent = TabFactory.buildFeatureIntent(context, level, feature);
            context.startActivity(intent);
        }

        public void bindTheme() {
            // Styles the card background and passes the title as the text to color.
            theme.applyCardStyle(this.itemView, Arrays.asList(title));
        }
    }
}
