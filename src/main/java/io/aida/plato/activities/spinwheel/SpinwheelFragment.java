/*
 * Draws a spin wheel as a stack of rotated labels in a FrameLayout, and lets a logged-in user spin
 * it after entering contact details. loadData shows the stored wheel, refresh replaces it when the
 * server copy differs, and showWheel rebuilds the labels and enables spinning only when there are
 * entries. spin checks the fields, draws the prize index, records the lead, then animates the
 * wheel to that index. The animation's end action shows that same prize, so the outcome on screen
 * matches the recorded lead.
 */
package io.aida.plato.activities.spinwheel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Random;

import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SpinwheelLeadService;
import io.aida.plato.data.SpinwheelService;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.model.SpinWheel;
import io.aida.plato.model.SpinwheelLead;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

/**
 * The Spin & Win tab. The feature's spin wheel entries, in position order, are the wheel's
 * segments (its prizes), laid clockwise from the top, where the pointer is. A logged-in user
 * leaves a name and email (phone optional) and spins: a segment is drawn at random, the lead,
 * keyed by the drawn entry, is saved and sent through SpinwheelLeadService, and the wheel turns
 * until that segment is under the pointer, then shows the prize.
 */
public class SpinwheelFragment extends BaseFragment {
    /**
     * The whole turns added before stopping: 5 turns are 1800 degrees, plus the segment offset.
     */
    private static final int TURNS = 5;
    /**
     * Length of the animation in milliseconds, 3 seconds.
     */
    private static final long SPIN_MILLIS = 3000;

    /**
     * Draws the prize index evenly from 0 to size minus 1.
     */
    private final Random random = new Random();
    private SpinwheelService spinwheelService;
    /**
     * Starts empty so the equality and isEmpty checks in refresh work before the first load.
     */
    private SpinWheel wheel = new SpinWheel();
    private String featureId;

    private TextView messageText;
    private FrameLayout wheelView;
    private TextView resultText;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private Button spinButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        spinwheelService = new SpinwheelService(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spinwheel;
    }

    @Override
    public void bindViews() {
        messageText = (TextView) getView().findViewById(R.id.message);
        wheelView = (FrameLayout) getView().findViewById(R.id.wheel);
        resultText = (TextView) getView().findViewById(R.id.result);
        nameEdit = (EditText) getView().findViewById(R.id.name_edit);
        emailEdit = (EditText) getView().findViewById(R.id.email_edit);
        phoneEdit = (EditText) getView().findViewById(R.id.phone_edit);
        spinButton = (Button) getView().findViewById(R.id.spin);
    }

    @Override
    public void setupListeners() {
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyStyle(getView(), Arrays.asList(messageText, resultText));
        nameEdit.setHint(localizedStrings.get("spinwheel.labels.name"));
        emailEdit.setHint(localizedStrings.get("spinwheel.labels.email"));
        phoneEdit.setHint(localizedStrings.get("spinwheel.labels.phone"));
        spinButton.setText(localizedStrings.get("spinwheel.labels.spin"));
    }

    @Override
    public void refresh() {
        spinwheelService.load(new Callback<SpinWheel>() {
            @Override
            public void onResult(boolean success, SpinWheel result) {
                if (!isActive()) {
                    return;
                }
                // An unchanged wheel is not rebuilt, which would reset its labels and rotation; an
                // error shows only when the wheel is empty.
                if (success && !wheel.equals(result)) {
                    showWheel(result);
                } else if (!success && wheel.isEmpty()) {
                    showMessage("connection.message.error");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        spinwheelService.loadAsync(new ResultHandler<SpinWheel>(this) {
            @Override
            protected void onResult(boolean success, SpinWheel result) {
                // A missing stored wheel is shown as an empty one, which disables the spin button.
                showWheel(result == null ? new SpinWheel() : result);
                finishLoading();
            }
        });
    }

    /** One label per segment, turned to the middle of its slice. */
    private void showWheel(SpinWheel result) {
        wheel = result;
        // Old labels and rotation are cleared, so a rebuilt wheel starts with segment 0 under the
        // pointer.
        wheelView.removeAllViews();
        wheelView.setRotation(0);
        // Each segment spans 360/size degrees; for example, 8 entries give 45 degrees each. With
        // no entries the loop does not run, and the guard keeps the division out.
        float sweep = wheel.isEmpty() ? 0 : 360f / wheel.size();
        // 16dp in pixels, which pushes each label's text down from the wheel's top edge.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < wheel.size(); i++) {
            TextView label = new TextView(getActivity());
            label.setText(wheel.get(i).getTitle());
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            // Each label fills the wheel and is centered with top padding, so its text sits at the
            // top; rotating the whole label by i times sweep about its center moves that text
            // clockwise to segment i.
            label.setPadding(0, padding, 0, 0);
            label.setTextColor(theme.getTextColor());
            label.setRotation(i * sweep);
            wheelView.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Spinning needs at least one entry, because spin calls random.nextInt(size), which throws
        // for a size of 0.
        spinButton.setEnabled(!wheel.isEmpty());
        if (wheel.isEmpty()) {
            showMessage("spinwheel.message.empty");
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    private void showMessage(String key) {
        messageText.setText(localizedStrings.get(key));
        messageText.setVisibility(View.VISIBLE);
    }

    private void spin() {
        LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
            @Override
            public void run() {
                String name = nameEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                // Name must be non-blank and the email valid; the phone may be empty.
                if (StringUtils.isBlank(name) || !StringUtils.isValidEmail(email)) {
                    ToastHelper.showToast(getActivity(), localizedStrings.get("spinwheel.message.validation"));
                    return;
                }

                // The prize is decided here, before any animation, so the wheel only shows an
                // outcome that is already chosen.
                int index = random.nextInt(wheel.size());
                final FeatureEntry prize = wheel.get(index);
                // The lead is recorded as soon as the prize is drawn, before the wheel stops.
                sendLead(prize, name, email, phone);

                // Segment i sits i slices clockwise from the pointer, so turning the wheel back by
                // i slices (after whole turns) brings it under the pointer.
                spinButton.setEnabled(false);
                // The button stays disabled until the end action, which blocks a second spin
                // during the animation.
                resultText.setVisibility(View.GONE);
                // Cutting the angle below 360 keeps each spin near TURNS turns. For example, a
                // wheel left at 1710 restarts at 270 and turns 1485 degrees to reach 1755; without
                // the cut it would move only 45 degrees.
                wheelView.setRotation(wheelView.getRotation() % 360);
                // For example, 8 segments and index 3 give 1800 - 3*45 = 1665 degrees, which
                // carries segment 3 (drawn at 135) to 1800, the top.
                float target = 360f * TURNS - index * (360f / wheel.size());
                wheelView.animate().rotation(target).setDuration(SPIN_MILLIS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The animation can end after the fragment is gone, and then nothing is
                        // shown or re-enabled.
                        if (!isActive()) {
                            return;
                        }
                        showPrize(prize);
                        spinButton.setEnabled(true);
                    }
                }).start();
            }
        });
    }

    /**
     * The service is built here rather than once: it keys its store by the attendee identity,
     * which a login after the tab opened has only just stored.
     */
    private void sendLead(FeatureEntry prize, String name, String email, String phone) {
        // user_id is read from preferences when the lead is sent, and item_id links the lead to
        // the drawn entry.
        SpinwheelLead lead = new SpinwheelLead(new JsonBuilder()
                .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                .put("item_id", prize.getId())
                .put("name", name)
                .put("email", email)
                .put("phone", phone)
                .build());
        // The result of saveRecord is not awaited; the spin goes on regardless.
        new SpinwheelLeadService(getActivity(), featureId, level).saveRecord(lead);
    }

    private void showPrize(FeatureEntry prize) {
        String text = prize.getTitle();
        // The description goes on a second line only when it is present; otherwise only the title
        // shows.
        if (StringUtils.isNotEmpty(prize.getDescription())) {
            text += "\n" + prize.getDescription();
        }
        resultText.setText(text);
        resultText.setVisibility(View.VISIBLE);
    }
}
