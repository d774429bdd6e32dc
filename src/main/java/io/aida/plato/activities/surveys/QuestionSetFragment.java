/*
 * Shows one question set, picked by itemId from a fetched list, as a form and sends the user's
 * answers. loadData reads the list through loader.loadAsync and falls back to a server load
 * (loadJob) when the set is not there. show then fills the header, and render rebuilds the
 * question views. render also refills the inputs list in question order, which submit relies on to
 * pair each input with its question. Subclasses supply the fetcher, the kind prefix for answer
 * fields and text keys, the sheet factory, the stored answers and the sending. After a successful
 * send the form is rebuilt from the stored answers, and a failed one only refreshes the result
 * line.
 */
package io.aida.plato.activities.surveys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Question;
import io.aida.plato.model.StringList;
import io.aida.plato.model.Survey;
import io.aida.plato.model.SurveyList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.ToastHelper;

/**
 * One survey, poll, quiz or assessment ("item_id") as a form: mandatory questions must be answered
 * and a user logged in to send it; once the server took the answers they show locked, with the
 * result.
 */
public abstract class QuestionSetFragment<T extends SurveyList> extends BaseFeatureFragment {
    /**
     * The set on screen; it stays null until show finds itemId in a list, and refresh uses that
     * null to decide whether to reload.
     */
    protected Survey set;
    private ContentFetcher<T> loader;
    private TextView title, description, result;
    private LinearLayout questions;
    private Button submit;
    /**
     * One input view per question of set, in the same order, so index i belongs to
     * set.getQuestions().get(i); render clears and refills it.
     */
    private final List<View> inputs = new ArrayList<>();

    /** "" before answers are stored, "Not sent" while the server has not taken them, else sentText. */
    static String state(AnswerSheet answers, String kind, LocalizedStrings strings) {
        // A sheet with a negative database id counts as never stored, so the empty text makes
        // callers hide the label.
        if (answers == null || answers.getDatabaseId() < 0) return "";
        // Dirty means stored here but not yet taken by the server; keys are built from kind, e.g.
        // "poll" gives "poll.message.not_sent" or "poll.labels.answered".
        return answers.isDirty() ? strings.translate(kind + ".message.not_sent") : strings.translate(kind + ".labels.answered");
    }

    /**
     * True only for a stored, non-dirty sheet; render uses it to lock every input and hide the
     * submit button.
     */
    static boolean isSent(AnswerSheet answers) {
        return answers != null && answers.getDatabaseId() >= 0 && !answers.isDirty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is created here so that it exists before loadData or loadJob use it.
        loader = createLoader();
    }

    /** The fetcher of the feature's list of sets. */
    protected abstract ContentFetcher<T> createLoader();

    /** "survey", "poll", "quiz" or "assessment": the prefix of the answer fields and text keys. */
    protected abstract String kind();

    /**
     * Builds an answer sheet from JSON; submit passes only the set's id under "<kind>_id" and adds
     * the answers afterwards.
     */
    protected abstract AnswerSheet sheet(JSONObject json);

    /** The user's stored answers to this set, or null. */
    protected abstract AnswerSheet stored();

    /** Sends the answers; done hears whether the server took them. */
    protected abstract void send(AnswerSheet answers, Callback<String> done);

    /** What shows under answers the server took. */
    protected String resultText(AnswerSheet answers) {
        // By default this is the same text the list rows show; showResult calls it only for
        // answers already sent.
        return state(answers, kind(), translator);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_set;
    }

    @Override
    public void bindViews() {
        title = (TextView) getView().findViewById(R.id.title);
        description = (TextView) getView().findViewById(R.id.description);
        result = (TextView) getView().findViewById(R.id.result);
        questions = (LinearLayout) getView().findViewById(R.id.questions);
        submit = (Button) getView().findViewById(R.id.submit);
        // The button label key depends on kind, e.g. "survey.labels.submit".
        submit.setText(translator.translate(kind() + ".labels.submit"));
    }

    @Override
    public void setupListeners() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyStyle(getView(), Arrays.asList(title, description, result));
        theme.styleButtons(Collections.singletonList(submit));
    }

    @Override
    protected void loadData() {
        loader.loadAsync(new ResultHandler<T>(this) {
            @Override
            protected void onResult(boolean success, T sets) {
                // A null list or one without itemId triggers a server load; finishLoading runs in
                // either case.
                if (!show(sets)) {
                    loadJob(true);
                }
                finishLoading();
            }
        });
    }

    @Override
    protected void loadJob(boolean refresh) {
        // The error view is hidden and the progress view shown until the callback arrives.
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadingIndicator.spin();
        loader.load(new Callback<T>() {
            @Override
            public void onResult(boolean success, T sets) {
                // A result arriving after the fragment is no longer active is dropped, since its
                // views may be gone.
                if (!isActive()) {
                    return;
                }
                progressView.setVisibility(View.GONE);
                // A failed load and a list that lacks this set both end in the error toast and the
                // error view.
                if (!success || !show(sets)) {
                    ToastHelper.showToast(getActivity(), translator.translate("connection.message.error"));
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Once shown, the form keeps what is being answered (e.g. back from the login screen). */
    @Override
    public void refresh() {
        // Refresh reloads only while no set is shown, so answers typed before a trip to the login
        // screen are kept.
        if (set == null) {
            super.refresh();
        }
    }

    private boolean show(T sets) {
        // The set is looked up by itemId; a null list gives null as well.
        set = sets == null ? null : sets.getSurveyById(itemId);
        if (set == null) {
            return false;
        }
        title.setText(set.getTitle());
        description.setText(set.getDescription());
        description.setVisibility(set.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        render();
        return true;
    }

    /**
     * Builds the form from the questions and the stored answers (a guest has none); sent answers
     * can't be changed.
     */
    private void render() {
        // A user without an attendee identity gets no stored answers, so the fields start empty
        // and nothing is locked.
        AnswerSheet answers = PrefsHelper.hasAttendeeIdentity(getActivity()) ? stored() : null;
        boolean sent = isSent(answers);
        List<TextView> texts = new ArrayList<>();
        questions.removeAllViews();
        inputs.clear();
        for (Question q : set.getQuestions()) {
            TextView label = new TextView(getActivity());
            // Mandatory questions are marked with a trailing " *".
            label.setText(q.isMandatory() ? q.getTitle() + " *" : q.getTitle());
            questions.addView(label);
            texts.add(label);
            StringList given = answers == null ? new StringList() : answers.getAnswer(q.getId());
            View input;
            if (q.isText()) {
                EditText text = new EditText(getActivity());
                // A text question shows only the first stored value.
                text.setText(given.isEmpty() ? "" : given.get(0));
                texts.add(text);
                input = text;
            } else {
                // Multiple-choice questions get a plain LinearLayout of CheckBoxes; single-choice
                // ones get a RadioGroup of RadioButtons, which keeps at most one checked.
                LinearLayout group = q.isMultiple() ? new LinearLayout(getActivity()) : new RadioGroup(getActivity());
                group.setOrientation(LinearLayout.VERTICAL);
                for (String option : q.getOptions()) {
                    CompoundButton button = q.isMultiple() ? new CheckBox(getActivity()) : new RadioButton(getActivity());
                    // RadioGroup tracks its checked child by view id, so each button needs a
                    // unique id.
                    button.setId(View.generateViewId());
                    button.setText(option);
                    group.addView(button);
                    button.setChecked(given.contains(option));
                    // Each button is disabled on its own, because disabling a ViewGroup does not
                    // disable its children.
                    button.setEnabled(!sent);
                    texts.add(button);
                }
                input = group;
            }
            input.setEnabled(!sent);
            questions.addView(input);
            inputs.add(input);
        }
        // Labels, text fields and option buttons gathered in texts get the theme's text style in
        // one call.
        theme.styleTexts(texts);
        submit.setVisibility(sent ? View.GONE : View.VISIBLE);
        showResult(answers, sent);
    }

    private void showResult(AnswerSheet answers, boolean sent) {
        // Sent answers show resultText; any other sheet shows state, which is "" for unstored
        // answers and the "not sent" text for dirty ones.
        result.setText(sent ? resultText(answers) : state(answers, kind(), translator));
        // An empty text, e.g. for a guest, hides the result line.
        result.setVisibility(result.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        // A fresh sheet holds only the set's id, e.g. kind "quiz" gives {"quiz_id": itemId}.
        final AnswerSheet answers = sheet(new JsonBuilder().put(kind() + "_id", itemId).build());
        // Index i of inputs is read as the answer to question i.
        for (int i = 0; i < inputs.size(); i++) {
            StringList values = read(inputs.get(i));
            // Questions left blank are left out of the sheet rather than stored as empty lists.
            if (!values.isEmpty()) {
                answers.setAnswer(set.getQuestions().get(i).getId(), values);
            }
        }
        // Sending is refused when nothing was answered at all, or when set.isAnsweredBy rejects
        // the sheet.
        if (answers.getAnswers().length() == 0 || !set.isAnsweredBy(answers)) {
            ToastHelper.showToast(getActivity(), translator.translate(kind() + ".message.required"));
            return;
        }
        // The sheet is built before the login check, so the answers typed here are the ones sent
        // once the user is logged in.
        LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
            @Override
            public void run() {
                // The button stays disabled while the send is in flight, so no second send starts,
                // and is enabled again when the result arrives.
                submit.setEnabled(false);
                send(answers, new Callback<String>() {
                    @Override
                    public void onResult(boolean success, String response) {
                        if (!isActive()) {
                            return;
                        }
                        submit.setEnabled(true);
                        if (success) {
                            // On success the form is rebuilt from stored(), which locks it once
                            // the stored sheet counts as sent.
                            render();
                        } else {
                            // On failure the typed form is kept and only the result line is
                            // refreshed from the stored sheet.
                            showResult(stored(), false);
                            ToastHelper.showToast(getActivity(), translator.translate("connection.message.error"));
                        }
                    }
                });
            }
        });
    }

    /**
     * A text field gives its trimmed text, and whitespace alone gives an empty list; a group gives
     * the text of each checked option in child order.
     */
    private static StringList read(View input) {
        StringList values = new StringList();
        if (input instanceof EditText) {
            String text = ((EditText) input).getText().toString().trim();
            if (!text.isEmpty()) {
                values.add(text);
            }
        } else {
            ViewGroup group = (ViewGroup) input;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton option = (CompoundButton) group.getChildAt(i);
                if (option.isChecked()) {
                    values.add(option.getText().toString());
                }
            }
        }
        return values;
    }

    /** The answer given to each question, in question order. */
    protected List<String> given(AnswerSheet answers) {
        List<String> values = new ArrayList<>();
        for (Question q : set.getQuestions()) {
            // Several values are joined with ", ", e.g. ["A", "B"] becomes "A, B".
            values.add(TextUtils.join(", ", answers.getAnswer(q.getId())));
        }
        return values;
    }

    /** A line a question: its title and the answer in values at its place. */
    protected String summary(List<String> values) {
        StringBuilder text = new StringBuilder();
        // Stops at the shorter of the question list and values. Each line starts with a newline,
        // so ["Yes"] for the question "Attend?" gives "\nAttend?: Yes".
        for (int i = 0; i < set.getQuestions().size() && i < values.size(); i++) {
            text.append('\n').append(set.getQuestions().get(i).getTitle()).append(": ").append(values.get(i));
        }
        return text.toString();
    }
}
