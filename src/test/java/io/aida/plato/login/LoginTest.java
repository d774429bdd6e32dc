/*
 * Walks each login flow the way the app opens it. A screen starts through startApp or LoginGuard,
 * is filled with type and click, and each started intent is pulled with next() and launched by
 * hand. Which login activity opens depends on app_config, so appConfig rewrites the cached
 * configuration before a flow begins. Toasts and the server's kept lists show what the screens
 * sent or refused, and the attendee identity in PrefsHelper shows whether a user is signed in.
 */
package io.aida.plato.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.UserInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.aida.plato.AppTestBase;
import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.home.HomeActivity;
import io.aida.plato.activities.login.ADLoginActivity;
import io.aida.plato.activities.login.EmailPasswordLoginActivity;
import io.aida.plato.activities.login.EmailPasswordSignupActivity;
import io.aida.plato.activities.login.EmailPinLoginActivity;
import io.aida.plato.activities.login.EmailRequestResetPasswordActivity;
import io.aida.plato.activities.login.EmailRequestResetPinActivity;
import io.aida.plato.activities.login.EmailResetPasswordActivity;
import io.aida.plato.activities.login.EmailResetPinActivity;
import io.aida.plato.activities.login.ExternalLoginNoPassActivity;
import io.aida.plato.activities.preview.AuthorHomeActivity;
import io.aida.plato.activities.preview.AuthorLoginActivity;
import io.aida.plato.activities.profile.GetInterestsModalActivity;
import io.aida.plato.activities.splash.SplashActivity;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ObjectCache;
import io.aida.plato.data.UserService;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.LoginGuard;

/** The login screens against the server replacement, opened as the app opens them. */
public class LoginTest extends AppTestBase {

    /** Stores the organisation's configuration with these app_config values, as if downloaded. */
    private void appConfig(Object... pairs) throws Exception {
        // The config is turned into a string and reparsed, so the edits go into a copy that then
        // replaces the cached one. Arguments are read as key, value pairs, so ("login_type",
        // "email_pin") sets one key; an odd count would throw at pairs[i + 1].
        JSONObject json = new JSONObject(config().toString());
        for (int i = 0; i < pairs.length; i += 2) json.getJSONObject("app_config").put((String) pairs[i], pairs[i + 1]);
        ObjectCache.getInstance().put(ObjectCache.CONFIG_KEY, new PlatoApp(json));
    }

    /** A guarded action while signed out: the action waits and LoginLauncher's screen opens. */
    private Activity guardedLogin() {
        config();
        // The flag lives in an array so the lambda can write to it. It stays false because nobody
        // is signed in, and the guard starts a login screen instead, which is launched and
        // returned.
        final boolean[] ran = {false};
        LoginGuard.runIfLoggedIn(context, level(), () -> ran[0] = true);
        assertFalse(ran[0]);
        return launch(next());
    }

    private Intent next() {
        final Intent[] next = {null};
        // Polls until Robolectric records a started activity. The assignment inside the lambda
        // keeps the intent it found, because each getNextStartedActivity call removes the intent
        // it returns.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private Activity nextScreen() {
        return launch(next());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private void expectToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String resetCode() throws Exception {
        // The first kept reset_codes entry is JSON whose code field holds the issued code.
        return new JSONObject(server.kept("reset_codes").get(0)).getString("code");
    }

    @Test
    public void passwordLoginFromTheStartAsksInterestsOnceThenHome() throws Exception {
        PrefsHelper.setLanguage(context, "en");
        EmailPasswordLoginActivity login = startApp(EmailPasswordLoginActivity.class);
        type(login, R.id.email, "alice@example.com");
        type(login, R.id.password, "alice123");
        click(login, R.id.login);
        // The interests modal follows the login because this user has chosen no interests yet.
        GetInterestsModalActivity interests = follow(login, GetInterestsModalActivity.class);
        assertTrue(texts(interests.getWindow().getDecorView()).containsAll(Arrays.asList("Design", "Engineering", "Marketing")));
        ViewGroup chips = (ViewGroup) interests.findViewById(R.id.list);
        // Only the chip titled Engineering is tapped, so the kept interests field holds a single
        // id.
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            if (((TextView) chip.findViewById(R.id.title)).getText().toString().equals("Engineering")) chip.performClick();
        }
        click(interests, R.id.modal_action);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        waitFor(() -> !server.kept("interests").isEmpty());
        assertEquals("i2", new JSONObject(server.kept("interests").get(0)).getString("interests"));
        assertEquals("email_password", new JSONObject(server.kept("logins").get(0)).getString("method"));
        assertEquals("u1", PrefsHelper.getAttendeeIdentity(context));

        // with interests chosen, the next login goes straight home
        Activity again = guardedLoginAfterLogout();
        type(again, R.id.email, "alice@example.com");
        type(again, R.id.password, "alice123");
        click(again, R.id.login);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    private Activity guardedLoginAfterLogout() {
        // Clearing the identity signs out locally. Clearing the pending intents makes next() see
        // only intents started after this point.
        PrefsHelper.setAttendeeIdentity(context, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return guardedLogin();
    }

    @Test
    public void wrongOrInvalidCredentialsStayOnTheLoginScreen() {
        Activity login = guardedLogin();
        assertTrue(login instanceof EmailPasswordLoginActivity);
        click(login, R.id.login);
        // Empty fields and a malformed email are both refused on the device with a toast, and no
        // login request reaches the server.
        assertEquals("Please enter a valid email and password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "alice@");
        type(login, R.id.password, "alice123");
        click(login, R.id.login);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(server.kept("logins").isEmpty());

        type(login, R.id.email, "alice@example.com");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // The server refuses a wrong password with a toast. The overlay hides again, no identity
        // is stored and no screen opens.
        expectToast("Wrong email or password");
        assertEquals(View.GONE, login.findViewById(R.id.overlay).getVisibility());
        assertFalse(PrefsHelper.hasAttendeeIdentity(context));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // signed in, a guarded action runs at once and no login screen opens
        loginAs("alice@example.com", "alice123");
        final boolean[] ran = {false};
        // With a user signed in, the guard runs the action at once.
        LoginGuard.runIfLoggedIn(context, level(), () -> ran[0] = true);
        assertTrue(ran[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void skipLoginOnlyWhereTheConfigurationAllowsIt() throws Exception {
        Activity login = guardedLogin();
        // The default configuration offers skipping, which goes home without storing an identity.
        // With skip_login false, the button is GONE.
        click(login, R.id.skip_login);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(PrefsHelper.hasAttendeeIdentity(context));

        appConfig("skip_login", false);
        assertEquals(View.GONE, guardedLogin().findViewById(R.id.skip_login).getVisibility());
    }

    @Test
    public void pinLoginAfterResettingThePin() throws Exception {
        appConfig("login_type", "email_pin");
        Activity login = guardedLogin();
        assertTrue(login instanceof EmailPinLoginActivity);
        // The PIN reset goes from the request screen to a reset screen prefilled with the email. A
        // malformed email is refused on the device, a wrong code by the server, and the kept code
        // leads back to PIN login.
        click(login, R.id.reset);
        Activity request = nextScreen();
        assertTrue(request instanceof EmailRequestResetPinActivity);
        type(request, R.id.email, "bob@");
        click(request, R.id.reset);
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        type(request, R.id.email, "bob@example.com");
        click(request, R.id.reset);
        Activity reset = nextScreen();
        assertTrue(reset instanceof EmailResetPinActivity);
        assertEquals("bob@example.com", ((EditText) reset.findViewById(R.id.email)).getText().toString());

        type(reset, R.id.code, "000000x");
        type(reset, R.id.pin, "9999");
        click(reset, R.id.reset);
        expectToast("The code or email is not right");
        type(reset, R.id.code, resetCode());
        click(reset, R.id.reset);
        Activity pinLogin = nextScreen();
        assertTrue(pinLogin instanceof EmailPinLoginActivity);

        type(pinLogin, R.id.email, "bob@example.com");
        type(pinLogin, R.id.pin, "4321");
        // After the reset, only the new PIN signs in; a different PIN gets the refusal toast.
        click(pinLogin, R.id.login);
        expectToast("Wrong email or password");
        type(pinLogin, R.id.pin, "9999");
        click(pinLogin, R.id.login);
        assertEquals(GetInterestsModalActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("u2", PrefsHelper.getAttendeeIdentity(context));
    }

    @Test
    public void signUpThenPasswordResetAndLogin() throws Exception {
        appConfig("login_type", "sign_up");
        // With login_type sign_up, the guard opens the sign-up screen. A missing name is refused
        // on the device, an existing user's email by the server, and a new email creates exactly
        // one account and opens the interests modal.
        Activity signUp = guardedLogin();
        assertTrue(signUp instanceof EmailPasswordSignupActivity);
        type(signUp, R.id.email, "zoe@example.com");
        type(signUp, R.id.password, "zoe12345");
        click(signUp, R.id.sign_up);
        assertEquals("Please enter your name, a valid email and a password", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.name, "Zoe");
        type(signUp, R.id.email, "alice@example.com");
        click(signUp, R.id.sign_up);
        expectToast("The account could not be created");
        type(signUp, R.id.email, "zoe@example.com");
        click(signUp, R.id.sign_up);
        assertEquals(GetInterestsModalActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, server.kept("sign_ups").size());

        // the sign-up screen's login link opens login with sign-up offered and skipping hidden
        PrefsHelper.setAttendeeIdentity(context, null);
        Activity fresh = guardedLogin();
        // From the sign-up screen, the login button opens password login with the sign-up link
        // shown and skipping hidden.
        click(fresh, R.id.login);
        Activity login = nextScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_up).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.skip_login).getVisibility());
        click(login, R.id.reset);
        Activity request = nextScreen();
        assertTrue(request instanceof EmailRequestResetPasswordActivity);
        // An unknown email gets the server's refusal. A registered email opens the reset screen,
        // where the kept code and a new password lead back to login, and the new password signs
        // in.
        type(request, R.id.email, "nobody@example.com");
        click(request, R.id.reset);
        expectToast("We could not send a code to that email");
        type(request, R.id.email, "zoe@example.com");
        click(request, R.id.reset);
        Activity reset = nextScreen();
        assertTrue(reset instanceof EmailResetPasswordActivity);
        type(reset, R.id.code, resetCode());
        type(reset, R.id.password, "newpass1");
        click(reset, R.id.reset);
        Activity again = nextScreen();
        assertTrue(again instanceof EmailPasswordLoginActivity);
        type(again, R.id.email, "zoe@example.com");
        type(again, R.id.password, "newpass1");
        click(again, R.id.login);
        next();
        // The kept reset record names its kind as password.
        assertEquals("password", new JSONObject(server.kept("resets").get(0)).getString("kind"));
        assertTrue(PrefsHelper.hasAttendeeIdentity(context));
    }

    @Test
    public void externalIdLogin() throws Exception {
        appConfig("login_type", "external");
        // With login_type external, a blank id is refused on the device, an unaccepted id by the
        // server, and an accepted id stores that user's identity.
        Activity login = guardedLogin();
        assertTrue(login instanceof ExternalLoginNoPassActivity);
        click(login, R.id.login);
        assertEquals("Please enter your id", ShadowToast.getTextOfLatestToast());
        type(login, R.id.external_id, "EXT-0000");
        click(login, R.id.login);
        expectToast("That id was not accepted");
        type(login, R.id.external_id, "EXT-1003");
        click(login, R.id.login);
        next();
        assertEquals("u3", PrefsHelper.getAttendeeIdentity(context));
    }

    @Test
    public void azureAdLoginAndSignOutWhenTheSessionIsRevoked() throws Exception {
        // Setting these three ad_ keys makes the guard open ADLoginActivity.
        appConfig("ad_authority", "https://login.example.com/tenant", "ad_client_id", "client", "ad_redirect_uri", "app://auth");
        Activity login = guardedLogin();
        assertTrue(login instanceof ADLoginActivity);
        // a result before any sign-in started (as after the screen was recreated) is passed over
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        // With no sign-in result set, the click fails and shows the wrong-credentials toast.
        click(login, R.id.login);
        expectToast("Wrong email or password");

        // The next click signs in with this token and user info, and the stored user's name joins
        // the first and last names.
        AuthenticationContext.signInResult = new AuthenticationResult("ad-token",
                new UserInfo("ad-9001", "Nina", "North", "nina@example.com"));
        click(login, R.id.login);
        assertEquals(GetInterestsModalActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("Nina North", new UserService(context, level()).getCurrentUser().getName());

        // the server forgets the session: the next signed-in request signs the device out
        server.reset();
        // Any signed-in request would do. The callback is empty, so the test waits on the cleared
        // identity and the Splash intent instead.
        new UserService(context, level()).fetchPrivateMessages(new Callback<PrivateMessage>() {
            @Override
            public void onResult(boolean success, PrivateMessage value) {
            }
        });
        waitFor(() -> !PrefsHelper.hasAttendeeIdentity(context));
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());

        // the AD token was forgotten too: a new sign-in is asked for, not the cached one reused
        AuthenticationContext.signInResult = null;
        Activity again = guardedLogin();
        click(again, R.id.login);
        expectToast("Wrong email or password");
    }

    @Test
    public void authorPicksAnOrganisationToPreviewInDraftMode() {
        // The property is set only for this test and cleared in finally, so later tests in the
        // same JVM do not see it.
        System.setProperty("plato.author", "true");
        try {
            PrefsHelper.setLanguage(context, "en");
            // Publish mode starts on, so the test can see that picking an organisation turns it
            // off.
            PrefsHelper.setPublishMode(context, true);
            AuthorLoginActivity login = startApp(AuthorLoginActivity.class);
            type(login, R.id.email, "author@example.com");
            type(login, R.id.password, "wrong");
            click(login, R.id.login);
            // no organisation is chosen yet, so the screen has no configured texts: any toast
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertNull(PrefsHelper.getAuthorIdentity(context));
            type(login, R.id.password, "author123");
            click(login, R.id.login);
            AuthorHomeActivity home = follow(login, AuthorHomeActivity.class);
            ListView list = (ListView) home.findViewById(R.id.list);
            waitFor(() -> list.getAdapter() != null);
            // The first list item is the organisation's name. Tapping it starts an intent carrying
            // a Level for organisation 1, and launching that intent leads to email and password
            // login.
            assertEquals("Plato Summit", list.getAdapter().getItem(0));
            list.performItemClick(null, 0, 0);
            Intent open = next();
            assertEquals("1", ((Level) open.getParcelableExtra("level")).getOrganisationId());
            assertFalse(PrefsHelper.isPublishMode(context));
            follow(launch(open), EmailPasswordLoginActivity.class);
        } finally {
            System.clearProperty("plato.author");
        }
    }
}
