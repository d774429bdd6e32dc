/*
 * Signs the user in through Active Directory using the ADAL library, or lets them skip sign-in
 * when the cached app config allows it. The base class calls initViews, setupListeners and
 * applyStyle. initViews binds the views and reads the config, setupListeners wires the two
 * buttons, and applyStyle themes them. A login click builds an AuthenticationContext and asks ADAL
 * for a token. It then sends the token and ADAL user details to UserService, and only a successful
 * server reply leads to launchApp. Every failure ends in showError, and onActivityResult forwards
 * results to the same context so ADAL's prompt can finish.
 */
package io.aida.plato.activities.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.UserInfo;

import io.aida.plato.AppConfig;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.User;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.app.R;

import java.util.Arrays;

public class ADLoginActivity extends BaseLoginActivity {
    private Button skipButton;
    private Button loginButton;
    private UserService serviceClient;
    private View overlay;
    private TextView overlayText;
    private View loginContainer;
    /**
     * Cached app configuration, read once in initViews. It supplies the skip-login flag and the
     * authority, client id and redirect URI that startAdalLogin needs.
     */
    private PlatoApp config;
    /**
     * Created anew on each login attempt and kept so onActivityResult can forward to it. It stays
     * null until the first attempt.
     */
    private AuthenticationContext authContext;

    @Override
    public void initViews() {
        setContentView(R.layout.ad_login);
        this.serviceClient = new UserService(this, level);

        this.skipButton = (Button) findViewById(R.id.skip_login);
        this.loginButton = (Button) findViewById(R.id.login);
        this.overlay = findViewById(R.id.overlay);
        this.overlayText = (TextView) findViewById(R.id.overlay_text);
        this.loginContainer = findViewById(R.id.login_container);
        // startAdalLogin reads this field, so initViews must run before any login click.
        this.config = level.createStore(this).getCachedConfig();

        // Skip is shown only when the app config enables it. Otherwise it is GONE and takes no
        // layout space.
        this.skipButton.setVisibility(this.config.getAppConfig().isSkipLoginEnabled() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setupListeners() {
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay text is switched to the skipping message before the overlay is
                // shown, because applyStyle set it to the logging-in message.
                overlayText.setText(strings.get("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                launchApp();
            }
        });

        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAdalLogin();
            }
        });
    }


    /**
     * The overlay is shown first so the user sees progress while ADAL works. With
     * PromptBehavior.Auto, ADAL shows its sign-in UI only when it cannot get a token silently.
     */
    public void startAdalLogin() {
        this.overlay.setVisibility(View.VISIBLE);
        // The third argument turns on ADAL authority validation for the configured authority.
        authContext = new AuthenticationContext(this, config.getAppConfig().getAdAuthority(), true);
        // The client id is passed as both resource and client id
        authContext.acquireToken(this, config.getAppConfig().getAdClientId(),
                config.getAppConfig().getAdClientId(),
                config.getAppConfig().getAdRedirectUri(), PromptBehavior.Auto, new AuthenticationCallback<AuthenticationResult>() {
                    @Override
                    public void onError(Exception exc) {
                        showError();
                        Log.e("auth", "Error getting token: " + exc.toString());
                    }

                    @Override
                    public void onSuccess(AuthenticationResult result) {
                        Log.v("auth", "Successfully obtained token, still need to validate");
                        // A null result or an empty access token counts as failure, and the server
                        // call is never made.
                        if (result == null || result.getAccessToken().isEmpty()) {
                            showError();
                        } else {
                            // Any exception while reading the user info or starting the server
                            // call ends in showError instead of escaping the callback; a null
                            // UserInfo is one example.
                            try {
                                UserInfo userInfo = result.getUserInfo();
                                System.out.println(userInfo);
                                // The given name, family name, displayable id and user id from
                                // ADAL are sent along with the token. On success the overlay stays
                                // up because launchApp follows.
                                serviceClient.authenticateWithAd(userInfo.getGivenName(),
                                        userInfo.getFamilyName(),
                                        userInfo.getDisplayableId(),
                                        userInfo.getUserId(),
                                        result.getAccessToken(), new Callback<User>() {
                                            @Override
                                            public void onResult(boolean success, User user) {
                                                // Only the server's verdict decides; a valid ADAL
                                                // token alone does not launch the app.
                                                if (success) {
                                                    launchApp();
                                                } else {
                                                    showError();
                                                }
                                            }
                                        });
                            } catch (Exception e) {
                                showError();
                            }
                        }
                    }
                });
    }

    /**
     * Common failure exit for both ADAL errors and server errors. It hides the overlay so the
     * login button can be reached again, then toasts the localized error.
     */
    public void showError() {
        this.overlay.setVisibility(View.GONE);
        ToastHelper.showToast(this, strings.get("login.message.error"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ADAL needs the activity result to finish its interactive prompt; if login was never
        // started on this activity (or it was recreated since), there is no prompt to finish.
        if (authContext != null) {
            authContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStyle() {
        // setStatusBarColor exists only from API 21. System bar background drawing must be enabled
        // and translucent status cleared for the colour to show.
        if (AppConfig.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(themeHelper.getStatusBarColor());
        }

        this.skipButton.setTypeface(getTypeface());
        this.skipButton.setHint(strings.get("login.labels.skip"));
        this.loginButton.setText(strings.get("login.labels.login"));
        this.overlayText.setText(strings.get("login.labels.logging_in"));

        // Only the login button gets the button theme; the skip button is styled as a field inside
        // loginContainer.
        this.themeHelper.applyButtonTheme(Arrays.asList(loginButton));
        this.themeHelper.applyFieldTheme(loginContainer, Arrays.asList(new TextView[] {skipButton}));
    }
}
