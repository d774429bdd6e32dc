/*
 * Wires a screen's search field and clear button to a SearchBarListener. Nothing is reported until
 * init runs. It themes the field, reports onOpen when the field gains focus and onQueryChanged
 * after every text change, and tints the clear button's icon.
 */
package io.aida.plato.components.search;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Arrays;

import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;

/**
 * The search field (search_text) and clear button (search_clear) of a screen: typing reports the
 * query, focusing the field reports onOpen, and clear empties the field and reports onClear.
 */
public class SearchBar {
    private EditText field;

    public void init(Activity activity, View root, ThemeHelper theme, final SearchBarListener listener) {
        field = (EditText) root.findViewById(R.id.search_text);
        ImageView clear = (ImageView) root.findViewById(R.id.search_clear);
        // Without a search_text view nothing is wired, not even the clear button, so the listener
        // is never called.
        if (field == null) return;
        theme.applyPrimary(field, Arrays.asList(field));
        field.setHintTextColor(theme.getSecondaryColor());
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) listener.onOpen();
            }
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including the clear below, so the listener also gets an
                // empty query at that point.
                listener.onQueryChanged(s.toString());
            }
        });
        if (clear != null) {
            clear.setImageBitmap(BitmapUtils.tint(activity, R.drawable.close_filled, theme.getPrimaryTextColor()));
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text triggers afterTextChanged first, so onQueryChanged with
                    // an empty term arrives before onClear.
                    field.setText("");
                    listener.onClear();
                }
            });
        }
    }
}
