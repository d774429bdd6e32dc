package io.aida.plato.activities.login;

import android.content.Intent;

import io.aida.plato.AppConfig;
import io.aida.plato.Plato;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.activities.profile.GetInterestsModalActivity;
import io.aida.plato.data.UserInterestService;
import io.aida.plato.data.UserService;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.User;
import io.aida.plato.util.IntentBuilder;

/**
 * The login screens: after a login or a skip, launchApp opens the app in place of this screen.
 */
public abstract class BaseLoginActivity extends BaseActivity {

    /**
     * A signed-in user of an organisation with interests, who has chosen none yet, picks them
     * first; everyone else goes to the launch activity.
     */
    protected void launchApp() {
        Class<?> next = AppConfig.getLaunchActivity(this, level);
        User user = new UserService(this, level).getCurrentUser();
        PlatoApp config = level.createStore(this).getCachedConfig();
        // Without a user, without a cached config, or when the organisation has no interests, the
        // launch activity opens. The interests service is only read when all three hold.
        if (user != null && config != null && !config.getLevelInterests().isEmpty()
                && new UserInterestService(this, level, user).getInterests().isEmpty()) {
            next = GetInterestsModalActivity.class;
        }
        Plato.setCurrentLevel(level);
        Intent intent = new Intent(this, next);
        new IntentBuilder(intent).put("level", level);
        // CLEAR_TOP drops the activities above next when it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes the login screen, so back does not return to it.
        finish();
    }
}
