package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Assessment;
import io.aida.plato.repository.AssessmentRepository;

/**
 * Fetches the assessment list; the author service is built here but not used in this
 * class.
 */
public class AssessmentsListService extends ContentFetcher<Assessment> {

    private final AuthorService authorService;

    @Override
    protected String getEndpoint() {
        return "assessments";
    }

    public AssessmentsListService(Context context, String path, Level level){
        super(context,path,level, new AssessmentRepository(context, path, level));
        authorService = new AuthorService(context);
    }

}
