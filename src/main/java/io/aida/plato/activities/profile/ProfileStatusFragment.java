/*
 * Shows the current user's name, photo and profile completion percentage, plus an edit button that
 * opens the profile editor modal. The work is split across the lifecycle hooks: onCreate makes the
 * translator, bindViews finds the views, setupListeners wires the button, loadData fills the views
 * through loadProfile and then calls finishLoading, and applyTheme styles everything. loadProfile
 * writes into the views found in bindViews and uses the translator from onCreate, so both must
 * have run before loadData.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class ProfileStatusFragment extends BaseFragment {


    private ImageView profileImage;

    private TextView nameText;

    private Button editButton;

    private RelativeLayout completionLayout;

    private RelativeLayout cardLayout;

    private TextView completionLabel;

    private TextView completionPercentage;

    private LocalizedStrings translator;

    private ImageView starImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // level is not declared in this class, so it comes from BaseFragment and must already be
        // set when onCreate runs.
        translator = new LocalizedStrings(getActivity(), level);

    }

    @Override
    public void bindViews() {
        profileImage = ((ImageView) getView().findViewById(R.id.profile_image));
        nameText = ((TextView) getView().findViewById(R.id.profile_name));

        completionPercentage = ((TextView) getView().findViewById(R.id.profile_completion_percentage));
        completionLabel = ((TextView) getView().findViewById(R.id.profile_completion));

        editButton = ((Button)getView().findViewById(R.id.edit));

        completionLayout = (RelativeLayout) getView().findViewById(R.id.profile_completion_layout);
        cardLayout = (RelativeLayout) getView().findViewById(R.id.profile_card);

        starImage = (ImageView) getView().findViewById(R.id.star);


    }

    @Override
    public void setupListeners() {

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileModalActivity.class);
                // The editor receives this fragment's level under the "level" key before it is
                // started.
                new IntentBuilder(intent).putExtra("level", level).build();
                startActivity(intent);
            }
        });

    }

    private void loadProfile() {

        // runIfLoggedInOr takes two callbacks: the first fills the name and photo from the current
        // user, and the second puts the translated login label in the name field instead.
        LoginGuard.runIfLoggedInOr(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                User user = userService.getCurrentUser();
                nameText.setText(user.getName());
                // An empty photo URL falls back to the bundled default image. Both loads use
                // RGB_565, which stores 2 bytes per pixel instead of 4 and so halves the bitmap's
                // memory.
                if (StringUtils.isNotEmpty(user.getPhotoUrl())) {
                    Picasso.with(getActivity()).load(user.getPhotoUrl()).config(Bitmap.Config.RGB_565).into(profileImage);
                }  else {
                    Picasso.with(getActivity()).load(R.drawable.profile_default).config(Bitmap.Config.RGB_565).into(profileImage);
                }
            }

        }, new LoginCallback() {
            @Override
            public void run() {
                nameText.setText(translator.translate("login.labels.login"));
            }
        });
        // This runs whether or not the user is logged in, so getCurrentUser must return a user
        // object in both cases.
        User user = userService.getCurrentUser();

        // The cached config supplies the additional user fields and field groups that the
        // completion figure is measured against, so it must be present here.
        PlatoApp platoApp = level.createStore(getActivity()).getCachedConfig();

        completionLabel.setText(translator.translate("profile.labels.completion"));
        // The number returned gets a percent sign appended, so a result of 75 shows as "75%".
        completionPercentage.setText(user.getCompletionPercentage(
                platoApp.getAdditionalUserFields(),
                platoApp.getAdditionalFieldGroups(),
                user) + "%");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_status_view_pager;
    }

    @Override
    protected void loadData() {
        // The profile is loaded before finishLoading so the views are filled when they become
        // visible.
        loadProfile();
        finishLoading();
    }

    @Override
    public void applyTheme() {
        editButton.setText(translator.translate("profile.labels.edit"));

        styler.styleRoot(getView());

        styler.styleCard(cardLayout, Arrays.asList(nameText));
        styler.styleTextViews(completionLayout, Arrays.asList(completionLabel, completionPercentage));
        styler.styleButtons(Arrays.asList(editButton));

        // The star is decoded again on each applyTheme call, with the theme's tint colour passed
        // in.
        starImage.setImageBitmap(BitmapUtils.decodeResource(getActivity(), R.drawable.star_selected, styler.getTintColor()));
    }
}
