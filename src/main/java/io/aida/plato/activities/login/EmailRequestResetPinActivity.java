/*
 * Lets the user request a PIN-reset token by email, then opens the screen where the token and a
 * new PIN are entered. initViews fills the view fields before setupListeners and applyStyle use
 * them. The request button and the Done key both call requestReset, which checks the email, shows
 * the overlay and calls the same requestPasswordReset service method as the password flow.
 * Success, or the enter-code button, leads to openResetScreen, which passes level and the typed
 * email to EmailResetPinActivity and finishes this activity.
 */
package io.aida.plato.activities.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import io.aida.plato.DeviceInfo;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

public class EmailRequestResetPinActivity extends BaseActivity {

    private UserService resetService;
    private EditText emailField;
    private Button resetButton;
    private Button enterCodeButton;
    private TextView overlayText;
    /**
     * Shown while the reset request runs and hidden only if it fails; on success the screen closes
     * instead.
     */
    private View overlay;
    private View loginContainer;

    @Override
    public void initViews() {
        setContentView(R.layout.email_request_reset_pin);
        resetService = new UserService(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        enterCodeButton = (Button) findViewById(R.id.enter_code);
        emailField = (EditText) findViewById(R.id.email);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    public void setupListeners() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReset();
            }
        });

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Any editor action other than Done is ignored, and false is returned so default
                // handling still applies.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    requestReset();
                }
                return false;
            }
        });

        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the request for a user who already has a code; the email field is
                // forwarded as is, empty or not.
                openResetScreen();
            }
        });
    }

    private void requestReset() {
        String email = emailField.getText().toString();
        // A blank or whitespace-only email, or one that fails isValidEmail on its trimmed form,
        // stops here with a validation toast. Otherwise the raw untrimmed text is passed to the
        // service.
        if (email.trim().isEmpty() || !StringUtils.isValidEmail(email.trim())) {
            ToastHelper.showToast(this, translations.get("forgot_pin.message.validation"));
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        // The same service call as the password flow is used; only the translation keys and the
        // next screen differ.
        resetService.requestPasswordReset(email, new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void data) {
                if (success) {
                    Toast.makeText(EmailRequestResetPinActivity.this, translations.get("forgot_pin.message.token_sent"), Toast.LENGTH_LONG).show();
                    openResetScreen();
                } else {
                    // Failure hides the overlay, logs out of the Facebook LoginManager and shows
                    // the PIN error toast, leaving the user on this screen.
                    overlay.setVisibility(View.GONE);
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(EmailRequestResetPinActivity.this, translations.get("forgot_pin.message.error"));
                }
            }
        });
    }

    private void openResetScreen() {
        Intent emailReset = new Intent(this, EmailResetPinActivity.class);
        // EmailResetPinActivity prefills its email field from this "email" extra.
        new IntentBuilder(emailReset).put("level", level)
                .put("email", emailField.getText().toString())
                .build();
        startActivity(emailReset);
        // finish keeps this screen out of the back stack once the code screen opens.
        finish();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStyle() {
        // The status bar color API needs API 21, plus the draws-system-bar-backgrounds flag set
        // and translucent status cleared.
        if (DeviceInfo.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleButtons(Arrays.asList(resetButton));
        theme.styleFields(loginContainer, Arrays.<TextView>asList(emailField, enterCodeButton));

        emailField.setHint(translations.get("login.labels.email"));
        // The enter-code button takes a hint, not text, matching its styling as a field.
        enterCodeButton.setHint(translations.get("forgot_pin.labels.enter_code"));
        resetButton.setText(translations.get("forgot_pin.labels.request"));
    }
}
