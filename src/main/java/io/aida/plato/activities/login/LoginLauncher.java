/*
 * Picks a login activity from the cached config and starts it with the level as an extra. With no
 * cached app or no app_config, screenFor falls back to email and password. The AD authority is
 * checked before login_type, so an AD authority wins over any type.
 */
package io.aida.plato.activities.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.aida.plato.Level;
import io.aida.plato.model.AppLanguages;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

/**
 * Opens the login screen that the organisation's app_config names: Azure AD when it has an AD
 * authority, else by "login_type" (email_pin, external, sign_up; email and password otherwise).
 */
public class LoginLauncher {

    public static void launch(Context context, Level level) {
        Intent intent = new Intent(context, screenFor(level.createStore(context).getCachedConfig()));
        new IntentBuilder(intent).put("level", level);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static Class<? extends Activity> screenFor(PlatoApp app) {
        AppLanguages config = app == null ? null : app.getAppConfig();
        if (config == null) {
            return EmailPasswordLoginActivity.class;
        }
        if (StringUtils.isNotEmpty(config.getAdAuthority())) {
            return ADLoginActivity.class;
        }
        // login_type is read by parsing the config's string form again. A missing or unrecognised
        // type, such as "email", matches no branch and lands on the default.
        String type = JsonUtils.getString(JsonUtils.parseObject(config.toString()), "login_type");
        if ("email_pin".equals(type)) {
            return EmailPinLoginActivity.class;
        } else if ("external".equals(type)) {
            return ExternalLoginNoPassActivity.class;
        } else if ("sign_up".equals(type)) {
            return EmailPasswordSignupActivity.class;
        }
        return EmailPasswordLoginActivity.class;
    }
}
