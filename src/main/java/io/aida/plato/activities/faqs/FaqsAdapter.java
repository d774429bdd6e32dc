/*
 * Flattens FAQ sections into one row list and shows it with two view types. The constructor walks
 * each section's tabs. For each tab it adds the title as a String row, followed by each of its faq
 * entries as a JSONObject row. getItemViewType tells the rows apart by their type, and
 * onBindViewHolder casts each row to match. Whether an answer is expanded is kept only in the
 * view, so it collapses again whenever the row is rebound.
 */
package io.aida.plato.activities.faqs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.FaqSection;
import io.aida.plato.model.FaqSectionList;
import io.aida.plato.model.JsonModel;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

/**
 * The FAQ tabs of every section in order: a header with the tab's title, then its questions. A
 * question's answer shows when the question is tapped and hides on the next tap.
 */
public class FaqsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types for the two row kinds; getItemViewType picks one by the row's class.
     */
    private static final int HEADER = 0;
    private static final int QUESTION = 1;

    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    // A header row holds the tab's title, a question row its {question, answer} object.
    private final List<Object> rows = new ArrayList<>();

    public FaqsAdapter(Context context, FaqSectionList sections, Level level) {
        this.inflater = LayoutInflater.from(context);
        this.theme = new ThemeHelper(context, level);
        for (FaqSection section : sections) {
            for (JsonModel tab : section.getFaqTabs()) {
                // Each tab model is read by parsing its toString form as JSON; a missing title
                // gives an empty header.
                JSONObject tabJson = JsonUtils.parseObject(tab.toString());
                rows.add(JsonUtils.getStringOr(tabJson, "title", ""));
                JSONArray faqs = JsonUtils.getArray(tabJson, "faqs");
                // For one section with tabs of two faqs and zero faqs, this yields four rows:
                // title, question, question, title. A tab without faqs still gets its header.
                for (int i = 0; i < faqs.length(); i++) {
                    rows.add(JsonUtils.getObjectAt(faqs, i));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only titles are stored as String, so every other row is a question.
        return rows.get(position) instanceof String ? HEADER : QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.text_header_item, parent, false));
        }
        return new QuestionViewHolder(inflater.inflate(R.layout.faq_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleView.setText((String) row);
        } else {
            QuestionViewHolder question = (QuestionViewHolder) holder;
            question.questionView.setText(JsonUtils.getStringOr((JSONObject) row, "question", ""));
            question.answerView.setText(JsonUtils.getStringOr((JSONObject) row, "answer", ""));
            // Collapsed on every bind so a recycled holder never shows an answer opened on another
            // row; scrolling away and back also closes it.
            question.answerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class HeaderViewHolder extends BaseViewHolder {
        public final TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            bindViews();
        }

        @Override
        public void bindViews() {
            theme.styleViews(itemView, Arrays.asList(titleView));
        }
    }

    public class QuestionViewHolder extends BaseViewHolder {
        public final TextView questionView;
        public final TextView answerView;

        public QuestionViewHolder(View view) {
            super(view);
            questionView = (TextView) view.findViewById(R.id.question);
            answerView = (TextView) view.findViewById(R.id.answer);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only this holder's answer; no state is kept in rows.
                    answerView.setVisibility(answerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            bindViews();
        }

        @Override
        public void bindViews() {
            // Questions get card styling, while headers get plain styleViews instead.
            theme.styleCard(itemView, Arrays.asList(questionView, answerView));
            answerView.setTextColor(theme.getSecondaryTextColor());
        }
    }
}
