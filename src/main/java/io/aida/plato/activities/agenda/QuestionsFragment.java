/*
 * Shows the questions asked in one session and lets the user post a new one. onCreate builds a
 * SessionQuestionRepository from the "feature_id" argument, the id of the session parsed from the
 * "session" JSON argument, and the level. loadData fetches through that repository, and show puts
 * the result in a fresh adapter. Sending submits the typed text, then clears the box and calls
 * loadData so the list is fetched again.
 */
package io.aida.plato.activities.agenda;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.data.Callback;
import io.aida.plato.data.SessionQuestionRepository;
import io.aida.plato.model.ContentItem;
import io.aida.plato.model.SessionQuestion;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

/**
 * The questions asked in one session, from the server, and a box to ask one.
 */
public class QuestionsFragment extends BaseFragment {

    private SessionQuestionRepository questions;
    private RecyclerView list;
    private EditText textView;
    private Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must carry "session" as a JSON string; only its id is used, to scope the
        // repository.
        ContentItem session = new ContentItem(JsonUtils.parseObject(getArguments().getString("session")));
        questions = new SessionQuestionRepository(getActivity(), getArguments().getString("feature_id"), session.getId(), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session_entries;
    }

    @Override
    protected void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        textView = (EditText) getView().findViewById(R.id.text);
        sendButton = (Button) getView().findViewById(R.id.send);
        // The shared session_entries layout also has photo and audio controls; questions here are
        // text only, so both are hidden.
        getView().findViewById(R.id.photo).setVisibility(View.GONE);
        getView().findViewById(R.id.audio).setVisibility(View.GONE);
    }

    @Override
    protected void setupListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap can't send while a submit is pending; both branches of
                // the callback turn it back on, unless isActive() is false and the callback
                // returns first.
                sendButton.setEnabled(false);
                questions.submitQuestion(textView.getText().toString(), new Callback<SessionQuestion>() {
                    @Override
                    public void onResult(boolean success, SessionQuestion asked) {
                        if (!isActive()) return;
                        sendButton.setEnabled(true);
                        if (success) {
                            textView.setText("");
                            // The new question appears only once the reload returns it from the
                            // server; the text box is cleared before that.
                            loadData();
                        } else {
                            Toast.makeText(getActivity(), translator.translate("session.message.question_failed"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.applyStyle(getView(), Arrays.asList(textView));
        theme.styleButtons(Arrays.asList(sendButton));
        sendButton.setText(translator.translate("session.labels.ask"));
        textView.setHint(translator.translate("session.labels.question_hint"));
    }

    @Override
    protected void loadData() {
        questions.load(new Callback<SessionQuestion>() {
            @Override
            public void onResult(boolean success, SessionQuestion asked) {
                if (!isActive()) return;
                if (!success) {
                    Toast.makeText(getActivity(), translator.translate("session.message.questions_failed"), Toast.LENGTH_SHORT).show();
                }
                // On failure an empty SessionQuestion is shown after the toast, so the list
                // empties and show still calls finishLoading.
                show(success ? asked : new SessionQuestion());
            }
        });
    }

    private void show(final SessionQuestion asked) {
        // Each call builds a new adapter over asked and replaces the previous one; asked is read
        // by position, and its size is the row count.
        list.setAdapter(wrapAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false));
            }

            // The question, and under it who asked it.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                TextView title = (TextView) holder.itemView.findViewById(android.R.id.text1);
                TextView asker = (TextView) holder.itemView.findViewById(android.R.id.text2);
                title.setText(asked.get(position).getTitle());
                asker.setText(asked.get(position).getDescription());
                theme.styleCard(holder.itemView, Arrays.asList(title, asker));
            }

            @Override
            public int getItemCount() {
                return asked.size();
            }
        }));
        // Reached after the adapter is set, on both the success and the failure path of loadData.
        finishLoading();
    }
}
