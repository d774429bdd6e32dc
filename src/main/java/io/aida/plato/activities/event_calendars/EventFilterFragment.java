/*
 * Lets the user pick category and location filters for the event calendar. onCreate reads the
 * feature id and the current filter JSON from the arguments, parsing its locations and
 * eventCategories arrays. loadData asks EventCalendarService for the sessions, and the result
 * builds a FilterAdapter listing their categories and topics with the parsed filters pre-selected.
 * Apply posts a FilterChangedEvent on the default EventBus with the adapter's selections, and the
 * floating button clears them. The adapter and the clear listener exist only after the load result
 * arrives.
 */
package io.aida.plato.activities.event_calendars;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.data.EventCalendarService;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.model.SessionList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class EventFilterFragment extends BaseFragment {

    private String featureId;
    /**
     * Null until the load result arrives; the Apply handler checks for this.
     */
    private FilterAdapter adapter;
    private View background;
    private RecyclerView list;
    private EventCalendarService dataLoader;
    private FloatingActionButton filterButton;
    private Button applyButton;
    /**
     * The filters the screen opened with; they are handed to the adapter as its selected lists, so
     * its toggles change these same objects until clearFilters swaps them out.
     */
    private LocationFilter locations;
    private CategoryList categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.featureId = args.getString("feature_id");
        // The filter argument is a JSON object string whose locations and eventCategories fields
        // are themselves JSON array strings, read with getString and then parsed as arrays.
        JSONObject filter = JsonUtils.parseObject(args.getString("filter"));
        this.locations = new LocationFilter(JsonUtils.parseArray(JsonUtils.getString(filter, "locations")));
        this.categories = new CategoryList(JsonUtils.parseArray(JsonUtils.getString(filter, "eventCategories")));
        // Uses the level held by BaseFragment, so the service is scoped like the rest of this
        // screen.
        dataLoader = new EventCalendarService(getActivity(), featureId, this.level);
    }

    @Override
    public void refresh() {



    }

    @Override
    public void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        background = getView().findViewById(R.id.background);
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        applyButton = (Button) getView().findViewById(R.id.apply);
    }

    @Override
    public void setupListeners() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the data has loaded nothing can have been changed: the filters it opened with apply.
                de.greenrobot.event.EventBus.getDefault().post(adapter == null ? new FilterChangedEvent(categories, locations)
                        : new FilterChangedEvent(adapter.getSelectedCategories(), adapter.getSelectedLocations()));
            }
        });
    }

    @Override
    public void applyTheme() {
        this.theme.applyBackground(this.background);
        this.filterButton.setColorNormal(this.theme.getAccentColor());
        this.filterButton.setIconDrawable(new BitmapDrawable(this.getResources(), BitmapUtils.tintedBitmap(getActivity(), R.drawable.floating_clear_filter, this.theme.getAccentIconColor())));
        this.theme.applyButtonTheme(Arrays.asList(applyButton));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_filter;
    }

    @Override
    protected void loadData() {
        fetchFilterData();
    }

    protected void fetchFilterData() {
        // The adapter exists only after this result; Apply before it applies the filters given.
        dataLoader.load(new ResultHandler<SessionList>(this) {
            @Override
            public void onResult(boolean success, SessionList result) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // The adapter lists the categories and topics of the loaded sessions and receives
                // the opening filters as its selections.
                adapter = new FilterAdapter(getActivity(), result, level, featureId, locations, categories);

                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                // The list gets the wrapped adapter while the sticky header decoration gets the
                // plain one, which supplies the header ids and header views.
                list.setAdapter(wrapAdapter(adapter));
                list.addItemDecoration(new StickyHeaderDecoration(adapter));

                // The clear button is wired only here, once an adapter exists for clearFilters to
                // act on.
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.clearFilters();
                    }
                });

                // Called after the list is set up, so loading ends with the filters already shown.
                finishLoading();
            }
        });
    }

}
