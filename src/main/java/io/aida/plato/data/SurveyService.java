/*
 * Loads the survey list of a feature path from the "surveys" endpoint through ContentFetcher into
 * SurveyRepository; the constructor also creates a UserService and an AuthorService for this
 * instance.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.SurveyList;
import io.aida.plato.repository.SurveyRepository;

public class SurveyService extends ContentFetcher<SurveyList> {
    private final AuthorService authorService;
    private final UserService userProvider;

    public SurveyService(Context context, String path, Level level) {
        super(context, path, level, new SurveyRepository(context, path, level));
        this.userProvider = new UserService(context, level);
        authorService = new AuthorService(context);
    }

    @Override
    protected String getEndpoint() {
        return "surveys";
    }
}
