/*
 * Lists the app's languages in a RecyclerView and tracks which one is picked. selectedCode starts
 * as the code passed to the constructor and is replaced when a row is tapped. The tap calls
 * notifyDataSetChanged, so every visible row rebinds and the check icon appears only on the row
 * whose item matches the new code. The host reads the choice through getSelectedCode.
 */
package io.aida.plato.activities.splash;

import android.content.Context;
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
import io.aida.plato.model.LanguageItem;
import io.aida.plato.model.LanguageList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;

import java.util.Arrays;

public class LanguageAdapter extends RecyclerView.Adapter {

    private final ThemeHelper styler;
    private Level level;
    private LanguageList languages;

    /**
     * This can be empty until a row is tapped; LanguageSelectionFragment checks for that before
     * applying the choice.
     */
    private String selectedCode;

    private final LayoutInflater inflater;

    private Context context;

    private Bitmap checkBitmap;

    public LanguageAdapter(Context context, Level level, LanguageList languages, String selectedCode) {
        this.level = level;
        this.languages = languages;
        this.selectedCode = selectedCode;

        inflater = LayoutInflater.from(context);
        this.context = context;

        styler = new ThemeHelper(context, level);
        // The check bitmap is decoded once with the primary colour and shared by every row.
        checkBitmap = BitmapUtils.decodeResource(context, R.drawable.modal_ok, styler.getPrimaryColor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LanguageViewHolder) holder, position);
    }

    public LanguageViewHolder createLanguageHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(inflater.inflate(R.layout.language_thumbnail, parent, false));
    }

    public void bindViewHolder(final LanguageViewHolder viewHolder, int position) {
        // The holder keeps its item so that its click handler knows which code to select.
        viewHolder.item = languages.get(position);
        viewHolder.titleText.setText(viewHolder.item.getName());
        styler.styleTextViews(viewHolder.itemView, Arrays.asList(viewHolder.titleText));
        // Both branches set visibility, so a recycled row that showed the check before is cleared
        // when its new item is not the selected one.
        if (viewHolder.item.isSelected(selectedCode)) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            viewHolder.selectedIcon.setImageBitmap(checkBitmap);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }

    }

    public String getSelectedCode() {
        return selectedCode;
    }


    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageViewHolder extends BaseViewHolder implements View.OnClickListener {
        public LanguageItem item;

        public View itemView;

        public TextView titleText;

        private final ImageView selectedIcon;

        public LanguageViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            titleText = (TextView) this.itemView.findViewById(R.id.title);
            selectedIcon = (ImageView) this.itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A tap changes only this adapter's state; nothing is stored until the fragment's
            // apply button is pressed.
            selectedCode = item.getCode();
            // The whole list is refreshed because the row that was checked before must also be
            // redrawn without its icon.
            LanguageAdapter.this.notifyDataSetChanged();
        }
    }

}
