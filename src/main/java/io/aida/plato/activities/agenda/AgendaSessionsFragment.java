/*
 * Lists agenda sessions, optionally limited to one date and, for a logged-in user with
 * "my_sessions" set, to sessions they RSVP'd as attending. The agenda loads asynchronously and the
 * adapter is built from the narrowed list, after which the stored track and location filters are
 * applied. While its view exists the fragment is registered on the default EventBus: a
 * FilterSelection replaces the filters and a "Session" PostEvent swaps one edited session into the
 * adapter.
 */
package io.aida.plato.activities.agenda;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SessionRsvpService;
import io.aida.plato.data.SessionService;
import io.aida.plato.model.Agenda;
import io.aida.plato.model.ContentItem;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.model.Rsvp;
import io.aida.plato.model.TimelineEntryList;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.recycler.RecyclerStyler;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Date;

public class AgendaSessionsFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private String featureId;
    private AgendaSessionAdapter adapter;
    private SessionService sessionLoader;
    private TimelineEntryList<ContentItem> sessions;
    private LinearLayoutManager layoutManager;
    private View loadingView;
    /**
     * Stays null when no "date" argument is given, which disables date filtering.
     */
    private Date date;
    private boolean mySessionsOnly = false;

    private LabelList trackFilter = new LabelList();
    private LocationFilter locationFilter = new LocationFilter();

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        final Bundle args = this.getArguments();
        this.featureId = args.getString("feature_id");
        String date = args.getString("date");
        if (date != null) {
            this.date = DateUtils.parse(date);
        }
        this.mySessionsOnly = args.getBoolean("my_sessions", false);
        this.sessionLoader =  new SessionService(this.getActivity(), this.featureId, this.level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void onEvent(FilterSelection selection) {
        // Stored as well as applied, so a later loadSessions re-applies them to its new adapter.
        this.trackFilter = selection.tracks;
        this.locationFilter = selection.locations;
        this.updateFilters(this.trackFilter, this.locationFilter);
    }

    public void onEvent(PostEvent postEvent) {
        // Only events whose type is "Session" are handled; the payload is parsed as JSON into a
        // ContentItem.
        if (postEvent.type.equals("Session")) {
            ContentItem item = new ContentItem(JsonUtils.parseObject(postEvent.payload));
            // Events that arrive before the agenda has loaded have no adapter to update and are
            // dropped.
            if (this.adapter != null) {
                this.adapter.updateItem(item);
            }

        }
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        RecyclerStyler.setup(this.adapter, this.layoutManager);
    }

    @Override
    public void bindViews() {
        this.recyclerView = (RecyclerView)this.getView().findViewById(R.id.list);
        this.loadingView = this.getView().findViewById(R.id.loading_container);
        this.loadingView.setVisibility(View.GONE);

        RecyclerStyler.setup(this.recyclerView);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void applyTheme() { theme.styleBackground(this.getView()); }

    @Override
    protected int getLayoutId() {
        return R.layout.sessions;
    }

    @Override
    protected void loadData() {
        this.loadSessions();
    }

    private void loadSessions() {
        sessionLoader.loadAsync(new ResultHandler<Agenda>(this) {
            @Override
            public void onResult(boolean success, Agenda data) {
                // Agenda is used directly as the session list; the date and attending filters
                // below only reassign sessions to narrowed lists.
                sessions = data;
                layoutManager = new LinearLayoutManager(getActivity());

                if (date != null) {
                    sessions = sessions.filterByDate(date);
                }

                LoginGuard.runIfLoggedInOnly(getActivity(), new LoginCallback() {
                    @Override public void run() {
                        // Builds a new list of sessions whose stored RSVP says attending. This
                        // runs inside the LoginGuard callback; when it does not run, sessions
                        // keeps every date-filtered session.
                        if (mySessionsOnly) {
                            SessionRsvpService rsvpStore = new SessionRsvpService(getActivity(), featureId, level);
                            Agenda attending = new Agenda();
                            for (final ContentItem item : sessions) {
                                Rsvp rsvp = rsvpStore.findById(item.getId());
                                if (rsvp != null && rsvp.isAttending()) {
                                    attending.add(item);
                                }
                            }
                            sessions = attending;
                        }
                    }
                });

                // The adapter is created only after all narrowing, so it copies the final list.
                adapter = new AgendaSessionAdapter(getActivity(), sessions, level, featureId);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(wrapAdapter(adapter));
                // Applies filters chosen earlier, including ones from a FilterSelection received
                // before this load finished.
                adapter.updateFilters(trackFilter, locationFilter);
                finishLoading();
            }
        });
    }

    /**
     * Does nothing before the first load; the filters stored by onEvent are applied once the
     * adapter exists.
     */
    public void updateFilters(LabelList tracks, LocationFilter locations) {
        if (this.adapter != null) {
            this.adapter.updateFilters(tracks, locations);
        }
    }

}
