/*
 * Handles a meeting with one user in three modes, chosen from the extras in onCreate. With neither
 * "slot" nor "slot_request" it shows SelectSlotsFragment and hides the meeting panel; otherwise it
 * hides the fragment container and shows the panel. bindMeeting fills the panel from request if
 * set, else from slot, and picks which buttons show. Requesting a slot closes the modal on
 * success. Reconfirming replaces request and rebinds the panel. Cancelling closes the modal on
 * success.
 */
package io.aida.plato.activities.book_appointments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.data.Callback;
import io.aida.plato.data.MeetingService;
import io.aida.plato.model.MeetingRequest;
import io.aida.plato.model.Slot;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Meetings with a user ("user"): with a "slot", requests it; with a "slot_request", shows the
 * meeting to reconfirm or cancel; with neither, lists the user's slots to pick from
 * (SelectSlotsFragment).
 */
public class ConfirmMeetingModalActivity extends BaseModalActivity {

    private MeetingService meetingService;
    private User user;
    /**
     * Raw JSON of the slot: wrapped in Slot where its title or start time is needed, and read by
     * key when a request is built.
     */
    private JSONObject slot;
    private MeetingRequest request;
    private TextView timeText, statusText, nameText;
    private Button requestButton, reconfirmButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meetingService = new MeetingService(this, level);
        user = new User(JsonUtils.parseObject(extras.getString("user")));
        // Both keys may be present; request then supplies the time and status in bindMeeting, and
        // the request button stays hidden.
        if (extras.containsKey("slot")) slot = JsonUtils.parseObject(extras.getString("slot"));
        if (extras.containsKey("slot_request")) {
            request = new MeetingRequest(JsonUtils.parseObject(extras.getString("slot_request")));
        }
        // The fragment is added only on a first create; after recreation the fragment manager has
        // restored it.
        if (slot == null && request == null && savedInstanceState == null) {
            SelectSlotsFragment fragment = new SelectSlotsFragment();
            Bundle args = new Bundle();
            args.putParcelable("level", level);
            args.putString("user", extras.getString("user"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when a slot or request was given, since no fragment is added then; otherwise the
        // slot list is refreshed each time the screen resumes.
        SelectSlotsFragment fragment = (SelectSlotsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) fragment.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_meeting;
    }

    @Override
    protected String getTitleText() {
        return translator.get(slot == null && request == null ? "appointment.labels.select_slot" : "appointment.labels.meeting");
    }

    @Override
    public void initViews() {
        boolean selecting = slot == null && request == null;
        findViewById(R.id.fragment_container).setVisibility(selecting ? View.VISIBLE : View.GONE);
        findViewById(R.id.meeting).setVisibility(selecting ? View.GONE : View.VISIBLE);
        nameText = (TextView) findViewById(R.id.profile_name);
        timeText = (TextView) findViewById(R.id.meeting_time);
        statusText = (TextView) findViewById(R.id.meeting_status);
        requestButton = (Button) findViewById(R.id.request);
        reconfirmButton = (Button) findViewById(R.id.reconfirm);
        cancelButton = (Button) findViewById(R.id.cancel);
        ImageView image = (ImageView) findViewById(R.id.profile_image);
        if (StringUtils.isNotEmpty(user.getImageUrl())) {
            Picasso.with(this).load(user.getImageUrl()).into(image);
        } else {
            Picasso.with(this).load(R.drawable.profile_default).into(image);
        }
        nameText.setText(user.getName());
        requestButton.setText(translator.get("appointment.actions.request"));
        reconfirmButton.setText(translator.get("appointment.actions.reconfirm"));
        cancelButton.setText(translator.get("appointment.actions.cancel"));
        // Runs after the views are found and labelled, so the panel's first state is set before
        // any button can be tapped.
        bindMeeting();
    }

    @Override
    public void applyStyle() {
        theme.applyBackground(findViewById(R.id.meeting));
        theme.applyTextColor(Arrays.asList(nameText, timeText, statusText));
        theme.applyButtonTheme(Arrays.asList(requestButton, reconfirmButton, cancelButton));
    }

    @Override
    public void setupListeners() {
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the slot's id and times and the user's id, with status 0; slot is set
                // here because the button only shows when a slot was given and no request.
                MeetingRequest newRequest = new MeetingRequest(new JsonBuilder()
                        .put("slot_id", JsonUtils.getString(slot, "id"))
                        .put("user_id", user.getId())
                        .put("start_time", JsonUtils.getString(slot, "start_time"))
                        .put("end_time", JsonUtils.getString(slot, "end_time"))
                        .put("status", 0)
                        .build());
                // Stays disabled after success because the modal closes; it is enabled again only
                // on failure.
                requestButton.setEnabled(false);
                meetingService.submitSlotRequest(newRequest, new Callback<MeetingRequest>() {
                    @Override
                    public void onResult(boolean success, MeetingRequest result) {
                        if (success) {
                            ToastHelper.showToast(ConfirmMeetingModalActivity.this, translator.get("appointment.message.request_sent"));
                            closeModal();
                        } else {
                            requestButton.setEnabled(true);
                            ToastHelper.showToast(ConfirmMeetingModalActivity.this, translator.get("appointment.message.request_error"));
                        }
                    }
                });
            }
        });
        reconfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reconfirmButton.setEnabled(false);
                meetingService.reconfirmSlotRequest(request, new Callback<MeetingRequest>() {
                    @Override
                    public void onResult(boolean success, MeetingRequest result) {
                        reconfirmButton.setEnabled(true);
                        // On failure the old request is kept and still rebound, so the panel keeps
                        // its last known state.
                        if (success) request = result;
                        ToastHelper.showToast(ConfirmMeetingModalActivity.this, translator.get(success ? "appointment.message.reconfirmed" : "appointment.message.reconfirm_error"));
                        bindMeeting();
                    }
                });
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.setEnabled(false);
                // On failure the modal stays open, with the button enabled again.
                meetingService.cancelSlotRequest(request, new Callback<MeetingRequest>() {
                    @Override
                    public void onResult(boolean success, MeetingRequest result) {
                        cancelButton.setEnabled(true);
                        if (success) {
                            ToastHelper.showToast(ConfirmMeetingModalActivity.this, translator.get("appointment.message.cancelled"));
                            closeModal();
                        } else {
                            ToastHelper.showToast(ConfirmMeetingModalActivity.this, translator.get("appointment.message.cancel_error"));
                        }
                    }
                });
            }
        });
    }

    private void bindMeeting() {
        // The request's time comes first, then the slot's start time; with neither, the time is
        // left blank.
        Date time = request != null ? request.getTime() : slot == null ? null : new Slot(slot).getStartTime();
        // Formatted as short weekday, day, short month and 12-hour time with AM/PM, in the
        // device's default locale.
        timeText.setText(time == null ? "" : new SimpleDateFormat("EEE, d MMM h:mm a").format(time));
        requestButton.setVisibility(slot != null && request == null ? View.VISIBLE : View.GONE);
        if (request == null) {
            // Without a request, the status line shows the slot's title, or nothing when there is
            // no slot.
            statusText.setText(slot == null ? "" : new Slot(slot).getTitle());
            return;
        }
        // Cancelled is checked before accepted; any other request shows as pending.
        statusText.setText(translator.get(request.isCancelled() ? "appointment.labels.cancelled"
                : request.isAccepted() ? "appointment.labels.accepted" : "appointment.labels.pending"));
        // Reconfirm shows only for an accepted request; cancel shows for any request not yet
        // cancelled.
        reconfirmButton.setVisibility(request.isAccepted() ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(request.isCancelled() ? View.GONE : View.VISIBLE);
    }
}
