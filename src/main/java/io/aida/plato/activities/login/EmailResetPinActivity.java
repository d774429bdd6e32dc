/*
 * Completes a PIN reset. The user enters the emailed code, their email and a new PIN, which go to
 * UserService.resetPin. The email is prefilled from the "email" extra that the PIN request screen
 * forwards. The reset button and Done on the PIN field both call submitReset. On success the user
 * is sent to EmailPinLoginActivity with only level and this screen finishes; on failure the
 * overlay is hidden and an error toast shown.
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

public class EmailResetPinActivity extends BaseActivity {

    private UserService resetService;
    private EditText emailField;
    private EditText codeField;
    private EditText pinField;
    private Button resetButton;
    private TextView overlayText;
    private View overlay;
    private View loginContainer;
    /**
     * Email from the request screen's intent; empty when that screen's field was blank.
     */
    private String savedEmail;

    @Override
    public void initViews() {
        setContentView(R.layout.email_reset_pin);
        // Throws if the intent carries no extras, since getExtras() then returns null; the PIN
        // request screen always supplies them.
        savedEmail = getIntent().getExtras().getString("email");
        resetService = new UserService(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        codeField = (EditText) findViewById(R.id.code);
        emailField = (EditText) findViewById(R.id.email);
        pinField = (EditText) findViewById(R.id.pin);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    public void setupListeners() {
        // Only a non-empty forwarded email replaces the field's contents. emailField must already
        // be assigned, which initViews does.
        if (StringUtils.isNotEmpty(savedEmail)) {
            emailField.setText(savedEmail);
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReset();
            }
        });

        // The PIN field is the last input, so its Done action submits.
        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    submitReset();
                }
                return false;
            }
        });
    }

    private void submitReset() {
        String code = codeField.getText().toString();
        String email = emailField.getText().toString();
        String pin = pinField.getText().toString();
        // Code, PIN and email must each be non-blank after trimming, and the trimmed email must
        // pass isValidEmail. A failing check only shows a toast, and the untrimmed strings are
        // what is sent.
        if (code.trim().isEmpty() || pin.trim().isEmpty() || email.trim().isEmpty()
                || !StringUtils.isValidEmail(email.trim())) {
            ToastHelper.showToast(this, translations.get("reset_pin.message.validation"));
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        resetService.resetPin(code, email, pin, new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void data) {
                // No toast on success; the overlay remains because the screen closes.
                if (success) {
                    openLoginScreen();
                } else {
                    // Failure makes the form usable again and logs out of the Facebook
                    // LoginManager before the error message.
                    overlay.setVisibility(View.GONE);
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(EmailResetPinActivity.this, translations.get("reset_pin.message.error"));
                }
            }
        });
    }

    private void openLoginScreen() {
        Intent login = new Intent(this, EmailPinLoginActivity.class);
        // Only level is passed on, unlike the password flow, which also sets isChild.
        new IntentBuilder(login).put("level", level)
                .build();
        startActivity(login);
        // Finishing keeps the spent reset screen out of the back stack.
        finish();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStyle() {
        // The colored status bar is applied only on API 21 and later, where the window can draw
        // its own system bar background.
        if (DeviceInfo.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleButtons(Arrays.asList(resetButton));
        theme.styleFields(loginContainer, Arrays.<TextView>asList(codeField, emailField, pinField));

        emailField.setHint(translations.get("reset_pin.labels.email"));
        codeField.setHint(translations.get("reset_pin.labels.code"));
        // The PIN field's hint comes from the "newpassword" key under reset_pin.
        pinField.setHint(translations.get("reset_pin.labels.newpassword"));
        resetButton.setText(translations.get("reset_pin.labels.reset"));
    }
}
