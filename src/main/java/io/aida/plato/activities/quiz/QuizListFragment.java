/*
 * Gives QuestionSetListFragment the quiz loader, the "quiz" kind key and a lookup of stored
 * answers by quiz id.
 */
package io.aida.plato.activities.quiz;

import io.aida.plato.activities.surveys.QuestionSetListFragment;
import io.aida.plato.data.QuizRepository;
import io.aida.plato.data.QuizResultRepository;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Quiz;

/**
 * The Quiz tab: the feature's quizzes and whether the user took each.
 */
public class QuizListFragment extends QuestionSetListFragment<Quiz> {

    @Override
    protected ContentFetcher<Quiz> createLoader() {
        return new QuizRepository(getActivity(), featureId, level);
    }

    @Override
    protected String kind() {
        return "quiz";
    }

    @Override
    protected AnswerSheet stored(String quizId) {
        // Each lookup builds a new repository for the current featureId and level.
        return new QuizResultRepository(getActivity(), featureId, level).findById(quizId);
    }
}
