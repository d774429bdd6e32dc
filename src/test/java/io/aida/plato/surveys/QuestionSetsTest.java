/*
 * Exercises surveys, polls, quizzes and assessments from their lists through answering, sending
 * and showing the answered state, including a send that fails and goes out later. Answers are
 * entered by label: button finds the view showing a label or the list row holding it, click taps
 * it and runs the looper, text finds the first EditText, and isChecked reads a check box or radio
 * button. Sent bodies are read back from what the server kept under each feature's results key and
 * compared as JSON.
 */
package io.aida.plato.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.activities.assessments.AssessmentFragment;
import io.aida.plato.activities.assessments.AssessmentsListFragment;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.polls.PollFragment;
import io.aida.plato.activities.polls.PollsListFragment;
import io.aida.plato.activities.quiz.QuizFragment;
import io.aida.plato.activities.quiz.QuizListFragment;
import io.aida.plato.activities.surveys.SurveyFragment;
import io.aida.plato.activities.surveys.SurveysListFragment;
import io.aida.plato.data.PollAnswerRepository;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** Surveys, polls, quizzes and assessments: listed, answered, sent, and their error paths. */
public class QuestionSetsTest extends AppTestBase {

    /**
     * Nothing answers on this port, so any request fails with the connection error below.
     */
    static final String DEAD_SERVER = "http://127.0.0.1:9";
    /**
     * The toast text expected when a send cannot connect.
     */
    static final String CONNECTION_ERROR = "Please check your connection and try again";

    @Test
    public void surveyOpenedFromItsTabAnsweredAndSent() throws Exception {
        loginAs("alice@example.com", "alice123");
        SurveysListFragment list = (SurveysListFragment) openTab("Surveys");
        waitFor(() -> texts(list.getView()).contains("Event feedback"));
        assertTrue(texts(list.getView()).contains("Tell us how it went."));
        // Tapping a list row starts the item modal with the survey's id instead of opening the
        // survey in place.
        click(list.getView(), "Event feedback");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureItemModalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sv1", opened.getStringExtra("item_id"));
        // Robolectric records a started intent without starting it, so the modal is launched here
        // by hand.
        SurveyFragment survey = (SurveyFragment) fragmentOf(launch(opened));
        // A trailing asterisk marks a required question.
        waitFor(() -> texts(survey.getView()).contains("How was the venue? *"));
        assertTrue(texts(survey.getView()).contains("Anything else?"));

        // Fine is sq1's single choice. Talks and Networking both go into sq2's list, so that
        // question takes several answers.
        click(survey.getView(), "Fine");
        click(survey.getView(), "Talks");
        click(survey.getView(), "Networking");
        text(survey.getView()).setText("More coffee");
        survey.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> server.kept("survey_results").size() == 1);
        JSONObject kept = new JSONObject(server.kept("survey_results").get(0));
        assertEquals("sv1", kept.getString("survey_id"));
        // Answers are keyed by question id, each a list of strings; the free text becomes a
        // one-element list.
        assertEquals("{\"sq1\":[\"Fine\"],\"sq2\":[\"Talks\",\"Networking\"],\"sq3\":[\"More coffee\"]}",
                kept.getJSONObject("survey_answers").toString());
        waitFor(() -> texts(survey.getView()).contains("Answered"));
        assertEquals(View.GONE, survey.getView().findViewById(R.id.submit).getVisibility());
        // Once the survey is answered, submit is hidden and the choices are disabled.
        assertFalse(button(survey.getView(), "Great").isEnabled());

        // the list marks it, and opened again the answers are there, locked
        SurveysListFragment again = (SurveysListFragment) openTab("Surveys");
        waitFor(() -> texts(again.getView()).contains("Answered"));
        SurveyFragment reopened = (SurveyFragment) openItem("Surveys", "sv1");
        waitFor(() -> texts(reopened.getView()).contains("Answered"));
        // Reopened, the stored answers are restored into the views.
        assertTrue(isChecked(reopened.getView(), "Networking"));
        assertEquals("More coffee", text(reopened.getView()).getText().toString());
    }

    @Test
    public void surveyNeedsRequiredAnswersAndAFailedSendGoesOutWithTheNextListRefresh() {
        config();
        // Not logged in: the survey opens and can be filled, but submitting starts the login
        // screen.
        SurveyFragment guest = (SurveyFragment) openItem("Surveys", "sv1");
        waitFor(() -> texts(guest.getView()).contains("How was the venue? *"));
        click(guest.getView(), "Poor");
        click(guest.getView(), "Food");
        guest.getView().findViewById(R.id.submit).performClick();
        assertTrue(shadowOf(guest.getActivity()).getNextStartedActivity().getComponent().getClassName().contains("Login"));

        loginAs("alice@example.com", "alice123");
        SurveyFragment survey = (SurveyFragment) openItem("Surveys", "sv1");
        waitFor(() -> texts(survey.getView()).contains("How was the venue? *"));
        click(survey.getView(), "Great");
        // Great answers sq1 but leaves another required question empty, so the send is refused
        // with a Required toast and nothing reaches the server.
        survey.getView().findViewById(R.id.submit).performClick();
        assertEquals("Required", ShadowToast.getTextOfLatestToast());
        assertTrue(server.kept("survey_results").isEmpty());
        // Poor replaces Great as the single choice, and Food fills the other required answer.
        click(survey.getView(), "Poor");
        click(survey.getView(), "Food");
        AppConfig.baseUrl = DEAD_SERVER;
        survey.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> CONNECTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // A failed send keeps the answers marked Not sent and leaves submit showing.
        assertTrue(texts(survey.getView()).contains("Not sent"));
        assertEquals(View.VISIBLE, survey.getView().findViewById(R.id.submit).getVisibility());
        assertTrue(server.kept("survey_results").isEmpty());

        AppConfig.baseUrl = server.baseUrl();
        // Opening the list with the server back sends the held result, and the row then reads
        // Answered.
        SurveysListFragment list = (SurveysListFragment) openTab("Surveys");
        waitFor(() -> server.kept("survey_results").size() == 1);
        assertTrue(server.kept("survey_results").get(0).contains("\"sq1\":[\"Poor\"]"));
        waitFor(() -> texts(list.getView()).contains("Answered"));
    }

    @Test
    public void pollVotedThenRestoredFromTheServerAtLogin() {
        loginAs("alice@example.com", "alice123");
        PollsListFragment list = (PollsListFragment) openTab("Polls");
        waitFor(() -> texts(list.getView()).contains("Rate the keynote"));
        assertTrue(texts(list.getView()).contains("Which track are you following?"));
        // No listed poll contains the word draft, so draft polls are not listed.
        assertFalse(texts(list.getView()).toString().contains("draft"));

        PollFragment poll = (PollFragment) openItem("Polls", "po1");
        waitFor(() -> texts(poll.getView()).contains("Design"));
        // Engineering then Design on a pick-one question: the second tap replaces the first, so
        // only Design is sent.
        click(poll.getView(), "Engineering");
        click(poll.getView(), "Design");
        poll.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> server.kept("poll_answers").size() == 1);
        String kept = server.kept("poll_answers").get(0);
        assertTrue(kept, kept.contains("\"poll_id\":\"po1\"") && kept.contains("\"poll_answers\":{\"pq1\":[\"Design\"]}"));
        // The vote summary shows each question's prompt with the chosen answer.
        waitFor(() -> texts(poll.getView()).contains("Your vote\nPick one: Design"));

        // the local vote is gone (another device); logging in brings it back from the server
        PollAnswerRepository votes = new PollAnswerRepository(context, "polls", level());
        votes.remove(votes.findById("po1"));
        // Logging in again brings po1's vote back from the server.
        loginAs("alice@example.com", "alice123");
        PollFragment restored = (PollFragment) openItem("Polls", "po1");
        waitFor(() -> texts(restored.getView()).contains("Your vote\nPick one: Design"));
        assertEquals(View.GONE, restored.getView().findViewById(R.id.submit).getVisibility());
        PollsListFragment again = (PollsListFragment) openTab("Polls");
        waitFor(() -> texts(again.getView()).contains("Answered"));
    }

    @Test
    public void quizScoredAfterTheServerTookIt() throws Exception {
        loginAs("alice@example.com", "alice123");
        QuizListFragment list = (QuizListFragment) openTab("Quiz");
        waitFor(() -> texts(list.getView()).contains("Design basics"));
        QuizFragment quiz = (QuizFragment) openItem("Quiz", "qz1");
        waitFor(() -> texts(quiz.getView()).contains("Which room hosts the keynote? *"));
        // Engineering and Design both stay selected for qq2. qq3 is still empty, so submit is
        // refused.
        click(quiz.getView(), "Main Hall");
        click(quiz.getView(), "Engineering");
        click(quiz.getView(), "Design");
        quiz.getView().findViewById(R.id.submit).performClick();
        assertEquals("Required", ShadowToast.getTextOfLatestToast());

        // a failed send keeps nothing, so the quiz can be sent again
        click(quiz.getView(), "10:00");
        AppConfig.baseUrl = DEAD_SERVER;
        quiz.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> CONNECTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // No score is shown after the failed send.
        assertFalse(texts(quiz.getView()).toString().contains("Score"));
        AppConfig.baseUrl = server.baseUrl();
        // The same answers are sent again, now with the server back.
        quiz.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> server.kept("quiz_results").size() == 1);
        JSONObject kept = new JSONObject(server.kept("quiz_results").get(0));
        // The sent body carries the score: two of the three answers count, and the screen shows
        // 2/3.
        assertEquals(2, kept.getInt("score"));
        assertEquals("{\"qq1\":[\"Main Hall\"],\"qq2\":[\"Engineering\",\"Design\"],\"qq3\":[\"10:00\"]}",
                kept.getJSONObject("quiz_answers").toString());
        waitFor(() -> texts(quiz.getView()).contains("Score: 2/3"));
        QuizListFragment again = (QuizListFragment) openTab("Quiz");
        waitFor(() -> texts(again.getView()).contains("Answered"));
    }

    @Test
    public void assessmentSentAndItsResultsKept() throws Exception {
        loginAs("alice@example.com", "alice123");
        AssessmentsListFragment list = (AssessmentsListFragment) openTab("Assessments");
        waitFor(() -> texts(list.getView()).contains("Offline-first check"));
        AssessmentFragment assessment = (AssessmentFragment) openItem("Assessments", "as1");
        waitFor(() -> texts(assessment.getView()).contains("Local store"));
        click(assessment.getView(), "Local store");
        click(assessment.getView(), "Nothing");
        AppConfig.baseUrl = DEAD_SERVER;
        assessment.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> CONNECTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the quiz, the assessment shows Not sent after the failure.
        assertTrue(texts(assessment.getView()).contains("Not sent"));

        AppConfig.baseUrl = server.baseUrl();
        assessment.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> server.kept("assessment_results").size() == 1);
        JSONObject kept = new JSONObject(server.kept("assessment_results").get(0));
        assertEquals("{\"aq1\":[\"Local store\"],\"aq2\":[\"Nothing\"]}", kept.getJSONObject("assessment_answers").toString());
        // One of two right. The result text puts the score line first, then each question's prompt
        // with the chosen answer.
        assertEquals(1, kept.getInt("score"));
        String result = "Score: 1/2\nWhere is data read from first?: Local store\nWhat marks an unsent record?: Nothing";
        waitFor(() -> texts(assessment.getView()).contains(result));

        AssessmentFragment reopened = (AssessmentFragment) openItem("Assessments", "as1");
        waitFor(() -> texts(reopened.getView()).contains(result));
        // Reopened, the result is shown again and submit stays hidden.
        assertEquals(View.GONE, reopened.getView().findViewById(R.id.submit).getVisibility());
    }

    /**
     * Fails and lists the visible texts when the label is missing. After the tap it runs the
     * looper, so the tap's effects show before the next lookup.
     */
    private void click(View root, String text) {
        View view = button(root, text);
        assertTrue("no " + text + " in " + texts(root), view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text, or the list row holding it. */
    private static View button(View root, String text) {
        // A clickable TextView is returned as it is; otherwise its list row is returned, so a
        // plain label inside a row taps the row.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isClickable() ? root : row(root);
        }
        // Searches the children depth-first, and the first match in child order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(View view) {
        // Climbs until the parent is a RecyclerView or not a View, so the result is the list's
        // direct child, or the topmost view when there is no list.
        while (view.getParent() instanceof View && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean isChecked(View root, String text) {
        // Casts to CompoundButton, so the label must be shown by a check box or radio button and
        // not by a row.
        return ((android.widget.CompoundButton) button(root, text)).isChecked();
    }

    /**
     * Returns the first EditText found depth-first, or null if there is none. Each form in these
     * tests has only one free-text field.
     */
    private static EditText text(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = text(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
