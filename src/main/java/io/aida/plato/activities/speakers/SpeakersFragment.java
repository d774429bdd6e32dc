/*
 * Lists the feature's speakers with UsersAdapter. showStored reads the stored list through
 * loadAsync, remembers it in speakers and attaches a new adapter. refresh calls load, and when the
 * fetched list differs from the remembered one it runs showStored again instead of showing the
 * fetched list itself.
 */
package io.aida.plato.activities.speakers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.connects.UsersAdapter;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SpeakerService;
import io.aida.plato.model.UserList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Speakers tab: the feature's speakers, each opening the speaker's profile.
 */
public class SpeakersFragment extends BaseFragment {

    private SpeakerService speakerService;
    private RecyclerView list;
    /**
     * The list last shown, which refresh compares fetched data against; it is null until the first
     * stored read.
     */
    private UserList speakers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speakerService = new SpeakerService(getActivity(), getArguments().getString("feature_id"), level);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the sessions layout, which provides the R.id.list used below.
        return R.layout.sessions;
    }

    @Override
    protected void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerStyler.style(list);
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
    }

    /** Shows the stored speakers, then asks the server for changes. */
    @Override
    protected void loadData() {
        // Both calls are asynchronous, so the stored read and the server answer can arrive in
        // either order.
        showStored();
        refresh();
    }

    @Override
    public void refresh() {
        speakerService.load(new Callback<UserList>() {
            @Override
            public void onResult(boolean success, UserList fetched) {
                // fetched is only compared, never shown; a difference starts a fresh read of the
                // stored list, and that read is what gets displayed.
                if (success && isActive() && !fetched.equals(speakers)) {
                    showStored();
                }
            }
        });
    }

    private void showStored() {
        speakerService.loadAsync(new ResultHandler<UserList>(this) {
            @Override
            protected void onResult(boolean success, UserList stored) {
                speakers = stored;
                list.setAdapter(wrapAdapter(new UsersAdapter(getActivity(), stored, level)));
                // finishLoading runs on every stored read, including the ones started by refresh.
                finishLoading();
            }
        });
    }
}
