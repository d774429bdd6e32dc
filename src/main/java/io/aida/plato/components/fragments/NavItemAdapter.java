/*
 * Array adapter that turns a list of NamedBitmap items into navigation rows made of an icon and a
 * label. Each row is inflated from the layout id given to the constructor. The theme is applied
 * once, when the row is created. Views are cached in a holder stored on the row's tag, so recycled
 * rows skip the lookups.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.NamedBitmap;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;

import java.util.Arrays;
import java.util.List;

public class NavItemAdapter extends ArrayAdapter<NamedBitmap> {

    private Context context;
    private LayoutInflater inflater;
    private int layoutResId;
    private ThemeHelper theme;


    /**
     * The list is handed to ArrayAdapter, which supplies getItem. layoutResId must contain both
     * R.id.nav_icon and R.id.nav_title views.
     */
    public NavItemAdapter(Context context, int layoutResId, List<NamedBitmap> objects, ThemeHelper theme) {
        super(context, layoutResId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
        this.theme = theme;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NamedBitmap item = getItem(position);
        NavItemHolder holder;
        // A null view means there is no recycled row: a new row is inflated and its holder is
        // stored as the tag. Otherwise the holder is read back from the tag.
        if (view == null) {
            holder = new NavItemHolder();
            view = inflater.inflate(layoutResId, null, false);
            holder.icon = (ImageView) view.findViewById(R.id.nav_icon);
            holder.label = (TextView) view.findViewById(R.id.nav_title);
            // The theme is applied only to newly inflated rows. Recycled rows keep whatever
            // theming they received when they were first created.
            theme.applyTo(view, Arrays.asList(new TextView[]{holder.label}));
            view.setTag(holder);
        } else {
            holder = (NavItemHolder) view.getTag();
        }
        // The icon is tinted with the theme's text color on every call, including for recycled
        // rows, because the bitmap changes with each item.
        holder.icon.setImageBitmap(BitmapUtils.loadTintedBitmap(context, item.getBitmap(), theme.getTextColor()));
        holder.label.setText(item.getName());
        return view;
    }


    /**
     * Holds the two looked-up views so that findViewById runs only once per inflated row.
     */
    private static class NavItemHolder {
        private ImageView icon;
        private TextView label;
    }
}
