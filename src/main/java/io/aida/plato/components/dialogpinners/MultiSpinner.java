/*
 * TextView that acts as a multi-select picker. setAdapter supplies the choice labels and resets
 * the flags to one per choice; showSelection writes the checked labels into the text. A tap opens
 * an AlertDialog that edits a copy of the flags, which is stored through setSelected only on OK
 * and then passed to the listener; cancel discards the edits.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that shows its choices with check boxes in a dialog when tapped; on OK the field
 * shows the checked choices joined by commas and tells the listener which are checked.
 */
public class MultiSpinner extends TextView {

    private ArrayAdapter<String> adapter;
    private MultiSpinnerListener listener;
    /**
     * One flag per adapter choice, by index; empty until setAdapter runs.
     */
    private boolean[] selected = new boolean[0];

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    public MultiSpinner(Context context) {
        this(context, null);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /** allSelected: whether every choice starts checked. */
    public void setAdapter(ArrayAdapter<String> adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        // Sized to the adapter's count at this moment, with every flag set to allSelected.
        selected = new boolean[adapter.getCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = allSelected;
        }
        showSelection();
    }

    public void setSelected(boolean[] selected) {
        // Cloned, so later changes to the caller's array do not alter the stored selection or its
        // text.
        this.selected = selected.clone();
        showSelection();
    }

    public boolean[] getSelected() {
        // Returns the stored array itself, so changing it bypasses showSelection and leaves the
        // text out of step.
        return selected;
    }

    private void showSelection() {
        List<String> names = new ArrayList<String>();
        // Before setAdapter nothing is listed and the text becomes empty. Choices A, B, C with
        // flags true, false, true show "A, C".
        for (int i = 0; i < selected.length && adapter != null; i++) {
            if (selected[i]) {
                names.add(adapter.getItem(i));
            }
        }
        setText(TextUtils.join(", ", names));
    }

    private void showDialog() {
        // Taps before setAdapter do nothing.
        if (adapter == null) {
            return;
        }
        CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        // The dialog edits a copy, so cancelling leaves the stored selection untouched.
        final boolean[] checked = selected.clone();
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setSelected clones the dialog's array again and refreshes the text
                        // before the listener runs.
                        setSelected(checked);
                        if (listener != null) {
                            // The listener receives the stored array, not the dialog's copy.
                            listener.onItemsSelected(selected);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
