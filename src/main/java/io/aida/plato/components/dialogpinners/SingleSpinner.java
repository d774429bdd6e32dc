/*
 * Acts as a tap-to-pick text view: a click opens a single-choice dialog of the adapter's strings,
 * and a pick stores its index, shows its text and reports the index to the listener. setAdapter
 * must come before a tap can show anything, and each call to it clears the pick.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A text field that shows its choices in a dialog when tapped; one choice can be picked, and the
 * field then shows it and tells the listener its index.
 */
public class SingleSpinner extends TextView {

    private ArrayAdapter<String> adapter;
    private SingleSpinnerListener listener;
    /**
     * Null means nothing is picked; showDialog passes -1 then, so no item is checked.
     */
    private Integer selected = null;

    public interface SingleSpinnerListener {
        void onItemSelected(int index);
    }

    public SingleSpinner(Context context) {
        this(context, null);
    }

    public SingleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setAdapter(ArrayAdapter<String> adapter, SingleSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        selected = null;
        setText("");
    }

    /**
     * The index must lie within the adapter's items; unlike a pick in the dialog, this does not
     * call the listener.
     */
    public void setSelected(int index) {
        selected = index;
        setText(adapter.getItem(index));
    }

    /** The picked index, or null when nothing is picked. */
    public Integer getSelected() {
        return selected;
    }

    private void showDialog() {
        if (adapter == null) {
            return;
        }
        // Items are copied from the adapter on every tap, so changes to the adapter show the next
        // time the dialog opens.
        CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setSingleChoiceItems(items, selected == null ? -1 : selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Updated before the listener runs, so getSelected already returns which
                        // inside onItemSelected.
                        setSelected(which);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .show();
    }
}
