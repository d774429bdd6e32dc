package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Quiz;

/**
 * Quizzes under a feature path. The author store is created but no quiz action here uses it.
 */
public class QuizRepository extends ContentFetcher<Quiz>
{
    private final AuthorService authorService;

    public QuizRepository(Context context, String path, Level level)
    {
        super(context, path, level, new io.aida.plato.repository.QuizRepository(context, path, level));
        authorService = new AuthorService(context);
    }

    @Override
    protected String getEndpoint()
    {
        return "quizzes";
    }
}
