/*
 * Full-screen modal that hosts CustomerJobFragment, passing on the level, the feature id and both
 * the "item" JSON and the "item_id" extras. In onCreate it reads the feature's cached
 * configuration to get a support phone number. When that number is empty, it calls showContent at
 * once. loadContent opens the phone dialer with the support number and closes the modal. On every
 * resume it asks the fragment to refresh.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.data.ConfigRepository;
import io.aida.plato.model.Feature;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

public class CustomerJobModalActivity extends BaseModalActivity {

    private Bundle extras;
    private String featureId;
    /**
     * Built from the feature's config. Its phone number decides whether showContent runs in
     * onCreate, and it is also the number loadContent dials.
     */
    private SupportInfo supportInfo;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        extras = getIntent().getExtras();
        featureId = extras.getString("feature_id");

        ConfigRepository configRepository = new ConfigRepository(this, level);
        // getFeature's result is used without a null check, so the cached config must already
        // contain this feature id.
        Feature feature = configRepository.getCachedConfig().getFeature(featureId);
        supportInfo = new SupportInfo(feature.getConfig());

        if (StringUtils.isEmpty(supportInfo.getSupportPhone())) {
            showContent();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragment = createFragment();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new CustomerJobFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", featureId);
        // Both extras are forwarded; the fragment uses "item" when it is non-empty and falls back
        // to "item_id" otherwise.
        args.putString("item", extras.getString("item"));
        args.putString("item_id", extras.getString("item_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the fragment redraw its job after returning from a screen it opened, such as rating
        // or extra fields.
        fragment.refresh();
    }

    @Override
    protected void closeModal() {
        finish();
        // Called after finish() so that the fade-in and top-to-bottom exit animations replace the
        // default transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_modal;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void setupListeners() {
    }

    @Override
    protected String getTitleText() {
        return "Job";
    }

    @Override
    protected void loadContent() {
        // ACTION_DIAL only opens the dialer with the number filled in; for example, "12345"
        // becomes "tel:12345", and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+supportInfo.getSupportPhone()));
        startActivity(intent);
        closeModal();
    }

    @Override
    protected int getMenuId() {
        // Returns a drawable resource id: the phone icon.
        return R.drawable.notification_phone;
    }


    @Override
    public void applyStyle() {

    }
}
