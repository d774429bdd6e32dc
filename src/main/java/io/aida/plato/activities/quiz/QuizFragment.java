/*
 * Fills in the quiz-specific parts of QuestionSetFragment: where the quiz comes from, how answers
 * are parsed, read back, sent and scored. Reading stored answers and sending both go through a
 * QuizResultRepository that is built afresh on each call for the current featureId and level.
 */
package io.aida.plato.activities.quiz;

import org.json.JSONObject;

import io.aida.plato.activities.surveys.QuestionSetFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.QuizRepository;
import io.aida.plato.data.QuizResultRepository;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizAnswer;

/**
 * One quiz: the answers go through QuizResultRepository, which keeps them once the server took
 * them; then the quiz shows the score.
 */
public class QuizFragment extends QuestionSetFragment<Quiz> {

    @Override
    protected ContentFetcher<Quiz> createLoader() {
        return new QuizRepository(getActivity(), featureId, level);
    }

    @Override
    protected String kind() {
        return "quiz";
    }

    @Override
    protected AnswerSheet sheet(JSONObject json) {
        return new QuizAnswer(json);
    }

    @Override
    protected AnswerSheet stored() {
        return results().findById(itemId);
    }

    @Override
    protected void send(AnswerSheet answers, Callback<String> done) {
        // The cast expects a QuizAnswer, the type that sheet builds.
        results().sendToServer((QuizAnswer) answers, done);
    }

    @Override
    protected String resultText(AnswerSheet answers) {
        // For example, 7 correct answers out of 10 questions give the translated label followed by
        // ": 7/10".
        return translator.translate("quiz.labels.score") + ": " + set.score(answers) + "/" + set.getQuestions().size();
    }

    private QuizResultRepository results() {
        return new QuizResultRepository(getActivity(), featureId, level);
    }
}
