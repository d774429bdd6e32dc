/*
 * Fills a grid with one day's slots, each cell showing the slot title. A slot counts as booked
 * when it says so itself or when its id matches the slot id of one of the user's meeting requests;
 * booked cells are dimmed, labelled and ignore taps. Tapping a free cell opens
 * ConfirmMeetingModalActivity with the level, user and slot, and finishes the host activity.
 */
package io.aida.plato.activities.book_appointments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.app.R;
import io.aida.plato.model.MeetingRequest;
import io.aida.plato.model.Slot;
import io.aida.plato.model.SlotRequest;
import io.aida.plato.model.Slots;
import io.aida.plato.model.User;
import io.aida.plato.util.IntentBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlotsAdapter extends RecyclerView.Adapter<SlotsAdapter.SlotViewHolder> {

    private Level level;

    private User user;

    private Slots slots;

    private final SlotRequest appointments;

    /**
     * Slot ids taken from the user's requests, collected once in the constructor; later changes to
     * appointments are not seen.
     */
    private final List<String> bookedSlotIds;

    private final LayoutInflater inflater;

    private Activity activity;

    private final ThemeHelper theme;

    protected LocalizedStrings strings;


    public SlotsAdapter(Activity activity, Level level, User user, Slots slots, SlotRequest appointments) {
        this.level = level;
        this.user = user;
        this.slots = slots;
        this.appointments = appointments;
        bookedSlotIds = new ArrayList<>();
        // Duplicate ids do no harm, since the list is only queried with contains.
        for (MeetingRequest request : this.appointments) {
            bookedSlotIds.add(request.getSlotId());
        }
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        theme = new ThemeHelper(activity, level);
        strings = new LocalizedStrings(activity, level);
    }


    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotViewHolder(inflater.inflate(R.layout.slot, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        // Keeps the bound slot on the holder so onClick acts on whatever this cell shows now.
        holder.slot = slots.get(position);
        String title = holder.slot.getTitle();
        holder.titleText.setText(title);

        if (holder.slot.isBooked() || bookedSlotIds.contains(holder.slot.getId())) {
            // The localized booked label goes on its own line under the title, wrapped in
            // parentheses.
            holder.titleText.setText(title + "\r\n(" + strings.get("appointment.labels.booked") + ")");
            holder.itemView.setAlpha(0.5f);
            holder.titleText.setAlpha(0.5f);

        } else {
            // Recycled holders may still be dimmed from a booked slot, so full opacity is set back
            // here.
            holder.itemView.setAlpha(1f);
            holder.titleText.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public class SlotViewHolder extends BaseViewHolder implements View.OnClickListener {

        public View itemView;

        public Slot slot;

        public TextView titleText;

        public SlotViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = (TextView) this.itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
            // The theme is applied once per holder when it is created, not on each bind.
            applyStyle();
        }

        @Override
        public void onClick(View view) {

            // Uses the same booked test as binding, so dimmed cells do nothing.
            if (slot.isBooked() || bookedSlotIds.contains(slot.getId())) {
                //no selection
            } else {
                Intent intent = new Intent(activity, ConfirmMeetingModalActivity.class);
                // Extras are placed on the same intent that is started; user and slot travel as
                // their toString forms.
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("user", user.toString())
                        .put("slot", slot.toString())
                        .build();
                activity.startActivity(intent);
                // Finishing the host means Back from the confirm screen does not return to this
                // slot list.
                activity.finish();
            }
        }

        public void applyStyle() {
            theme.applyPrimary(itemView, Arrays.asList(titleText));
        }
    }
}
