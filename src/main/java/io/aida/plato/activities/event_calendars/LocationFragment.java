/*
 * Shows one location passed as a JSON string in the location argument: its title, its address and,
 * when coordinates exist, an embedded map with a marker. bindViews finds or creates a
 * SupportMapFragment in the map container through the child fragment manager. loadData then calls
 * showLocation, which fills the texts and centers the map once it is ready, or hides the map when
 * only an address exists. Tapping the map container of a location with coordinates opens an
 * external view intent for directions to that point.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Location;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class LocationFragment extends BaseFragment {

    private Location location;
    private TextView nameView;
    private TextView addressView;
    private SupportMapFragment mapFragment;
    private View mapContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        final JSONObject locationJson = JsonUtils.parseObject(args.getString("location"));
        this.location = new Location(locationJson);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindViews() {
        nameView = (TextView) getView().findViewById(R.id.location_name);
        addressView = (TextView) getView().findViewById(R.id.location_address);
        mapContainer = getView().findViewById(R.id.map_container);
        final FragmentManager mapFragmentManager = this.getChildFragmentManager();
        // Looking up the fragment first lets a recreated screen reuse the map fragment its child
        // fragment manager restored instead of adding a second one.
        mapFragment = (SupportMapFragment) mapFragmentManager.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void applyTheme() {
        this.theme.applyCardTheme(getView(), Arrays.asList(nameView, addressView));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.location;
    }

    @Override
    protected void loadData() {
        showLocation();
        finishLoading();
    }

    protected void showLocation() {

        // Both coordinates must be present; they are boxed Doubles, so either can be null.
        if (this.location != null && this.location.getLatitude() != null && this.location.getLongitude() != null) {
            final Double lat = this.location.getLatitude();
            final Double lng = this.location.getLongitude();

            nameView.setText(this.location.getTitle());
            addressView.setText(this.location.getAddress());


            // Opens an ACTION_VIEW intent with a maps directions URL whose destination is the
            // latitude and longitude joined by a comma; the system picks the app that handles it.
            mapContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(lat) + "," + String.valueOf(lng)));
                    startActivity(intent);
                }
            });

            // The callback runs once the map is ready: the camera first centers on the point, then
            // zooms to level 16.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat.doubleValue(), lng.doubleValue())));
                    googleMap.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
                    // Turning off the map toolbar removes the shortcut buttons Google Maps shows
                    // after a marker is tapped.
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    // Creates a marker at the position
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(lat.doubleValue(), lng.doubleValue())));
                }
            });
        }

        else if (this.location != null && this.location.hasAddress() && !this.location.hasCoordinates()) {
            // Address without coordinates: the texts are filled and the map container is hidden; a
            // location matching neither branch leaves the views as laid out.
            nameView.setText(this.location.getTitle());
            addressView.setText(this.location.getAddress());
            mapContainer.setVisibility(View.GONE);
        }
    }
}
