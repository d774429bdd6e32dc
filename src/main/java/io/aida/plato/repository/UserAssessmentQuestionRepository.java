/*
 * Stores a JSON array of question entries for each organisation, feature, assessment and user, and
 * reads it back as a list of strings. addColumns tags each written row with assessment_id and
 * user_id on top of the base columns. whereClause and whereArgs select on those same four keys, so
 * one user's questions for one assessment stay apart from any other's.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserAssessmentQuestionRepository extends FeatureRepository {

    private final String assessmentId;
    private final String userId;

    public UserAssessmentQuestionRepository(Context context, String featureId, Level level, String userId, String assessmentId) {
        super(context, featureId, level);
        this.userId = userId;
        this.assessmentId = assessmentId;
    }

    @Override
    protected String defaultTableName() {
        return "user_assessment_questions";
    }

    @Override
    protected void addColumns(ContentValues cv) {
        super.addColumns(cv);
        cv.put("assessment_id", assessmentId);
        cv.put("user_id", userId);
    }

    /**
     * Each array element becomes its toString(), so numbers or nested objects turn into their text
     * form. A null value gives an empty list, and an element whose get throws JSONException is
     * skipped.
     */
    public List<String> fromJsonList(String json) {

        List<String> items;

        if (json == null) {
            items = new ArrayList<>();
        } else {
            JSONArray itemsArray = JsonUtils.parseArray(json);
            items = new ArrayList<>();

            for (int i = 0; i < itemsArray.length(); i++) {
                try {
                    items.add(itemsArray.get(i).toString());
                } catch (JSONException e) {
                }
            }
        }

        return items;
    }

    @Override
    public Object parseEntity(String json) {
        return fromJsonList(json);
    }

    @Override
    protected String whereClause() {
        // The four placeholders are filled in this order by whereArgs: organisation id, feature
        // id, assessment id, user id, so the two methods have to change together.
        return String.format("%s=? and %s=? and %s=? and %s=?",
                level.getOrganisationIdKey(),
                "feature_id",
                "assessment_id",
                "user_id");
    }

    @Override
    protected String[] whereArgs() {
        return new String[]{
                level.getOrganisationId(),
                featureId,
                assessmentId,
                userId
        };
    }
}
