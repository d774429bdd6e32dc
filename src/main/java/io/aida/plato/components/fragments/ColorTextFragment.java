/*
 * A fragment that shows a fixed block of text in the R.id.text1 view of the dummy_fragment layout,
 * on a background color passed in under the "color" argument. It reads the color in onCreate,
 * looks up the view in bindViews and applies both in loadData.
 */
package io.aida.plato.components.fragments;

import android.os.Bundle;
import android.widget.TextView;

import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class ColorTextFragment extends BaseFeatureFragment {

    int color;
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set before onCreate, as both factory classes do; if the "color" key is
        // missing, Bundle.getInt returns 0, which as an ARGB value is fully transparent.
        color = args.getInt("color");
    }

    @Override
    public void bindViews() {
        // loadData writes through this field, so it depends on bindViews having run first.
        textView = (TextView) getView().findViewById(R.id.text1);
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void loadData() {
        textView.setBackgroundColor(color);
        textView.setText("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nulla ornare blandit odio. Vivamus tellus sem, viverra ac ex non, faucibus laoreet nunc. Praesent sapien ipsum, elementum quis diam quis, egestas ultricies augue. Vestibulum auctor interdum dolor, vel ultrices augue varius nec. Proin in nulla volutpat, blandit nibh non, imperdiet metus. Etiam sed facilisis sem, vitae tincidunt tortor. Suspendisse suscipit mollis sollicitudin. Sed at lobortis enim, nec fermentum ipsum. Donec lacinia sem nec tellus eleifend suscipit. In placerat, augue ut accumsan sagittis, erat orci accumsan felis, vel maximus purus risus sed elit. Etiam sit amet ante sed felis hendrerit dictum. Vivamus convallis mi at mauris vulputate hendrerit. Sed arcu diam, mattis sit amet massa eu, pharetra sollicitudin diam.");
    }

    @Override
    protected void setUserVisible(boolean visible) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dummy_fragment;
    }

    @Override
    public void refresh() {
        // Does no work of its own and hands off to the base class's startLoading.
        startLoading();
    }
}
