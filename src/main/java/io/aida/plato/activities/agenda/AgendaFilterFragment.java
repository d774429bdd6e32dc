/*
 * Screen that lets the user pick agenda tracks and locations to filter sessions by. The starting
 * selection is decoded from the "filter" argument's JSON, the agenda is loaded asynchronously, and
 * only then is the filter adapter built and wired with sticky headers and the clear button.
 * Tapping apply posts the adapter's current selection as a FilterSelection on the default
 * EventBus, where the sessions list picks it up.
 */
package io.aida.plato.activities.agenda;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SessionService;
import io.aida.plato.model.Agenda;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Arrays;

import org.json.JSONObject;

public class AgendaFilterFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AgendaFilterAdapter adapter;

    private SessionService sessionService;
    private String featureId;
    private View backgroundView;
    private FloatingActionButton clearButton;
    private LabelList selectedTracks;
    private LocationFilter selectedLocations;
    private Button applyButton;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        final Bundle args = this.getArguments();
        this.featureId = args.getString("feature_id");

        // The "filter" argument holds JSON whose "tracks" and "locations" entries are strings
        // holding JSON arrays, hence the second parse of each.
        JSONObject filter = JsonUtils.parseObject(args.getString("filter"));
        this.selectedTracks = new LabelList(JsonUtils.parseArray(JsonUtils.getString(filter, "tracks")));
        this.selectedLocations = new LocationFilter(JsonUtils.parseArray(JsonUtils.getString(filter,"locations")));
        this.sessionService =  new SessionService(this.getActivity(), this.featureId, this.level);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindViews() {
        this.recyclerView = (RecyclerView)this.getView().findViewById(R.id.list);
        this.backgroundView = this.getView().findViewById(R.id.background);
        this.clearButton = (FloatingActionButton)this.getView().findViewById(R.id.filter_btn);
        this.applyButton = (Button)this.getView().findViewById(R.id.apply);
    }

    @Override
    public void setupListeners() {
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the selection from the adapter, which is assigned only in the load
                // callback; receivers such as AgendaSessionsFragment.onEvent apply it to their
                // session list.
                de.greenrobot.event.EventBus.getDefault().post(new FilterSelection(adapter.getSelectedTracks(), adapter.getSelectedLocations()));
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(this.backgroundView);
        clearButton.setColorNormal(theme.fabColor());
        clearButton.setIconDrawable(new BitmapDrawable(this.getResources(),
                BitmapUtils.tint(this.getActivity(), R.drawable.floating_clear_filter, theme.fabIconColor())));
        this.theme.styleButtons(Arrays.asList(this.applyButton));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session_filter;
    }

    @Override
    protected void loadData() {
        this.loadFilters();
    }

    private void loadFilters() {
        // The label is set before loading starts, so the button shows its text while the agenda is
        // still loading.
        applyButton.setText(localizedStrings.translate("agenda_filter.labels.apply"));

        this.sessionService.loadAsync(new ResultHandler<Agenda>(this) {
            @Override
            public void onResult(boolean success, Agenda data) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // The adapter gets the selection lists decoded in onCreate by reference, so user
                // toggles change those lists in place.
                adapter = new AgendaFilterAdapter(getActivity(), data, level, featureId, selectedTracks, selectedLocations);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(wrapAdapter(adapter));
                // The decoration draws headers from the adapter's getHeaderId and header holders.
                recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
                // Attached here so clearing always acts on the adapter built for this load.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.clearFilters();
                    }
                });
                finishLoading();
            }
        });
    }




}
