package io.aida.plato.activities.base;

import android.graphics.Typeface;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.util.FontLoader;

/**
 * The base of the app's screens. After onCreate (which may set the content view) it calls
 * initViews (which may set it instead), setupListeners, applyStyle and onSetupDone, once. An
 * activity with onEvent methods is registered on the EventBus from onStart until it is destroyed
 * (one that registers itself must do so in onCreate).
 */
public abstract class BaseActivity extends BaseCoreActivity {
    protected ThemeHelper theme;
    protected ThemeHelper themeHelper;
    protected ThemeHelper styler;
    protected LocalizedStrings strings;
    protected LocalizedStrings translations;
    protected LocalizedStrings translator;
    /**
     * These classes threw when registered because they have no onEvent methods. The set is static,
     * so each class is only tried once per process.
     */
    private static final Set<Class<?>> withoutEvents = new HashSet<>();
    private boolean setUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three names refer to one ThemeHelper, and the next line does the same with one
        // LocalizedStrings.
        theme = themeHelper = styler = new ThemeHelper(this, level);
        strings = translations = translator = new LocalizedStrings(this, level);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus bus = EventBus.getDefault();
        // onStart runs again after every onStop, but the activity is unregistered only in
        // onDestroy. Registering twice would throw, and the catch would then wrongly add this
        // class to withoutEvents.
        if (!withoutEvents.contains(getClass()) && !bus.isRegistered(this)) {
            try {
                bus.register(this);
            } catch (EventBusException noEventMethods) {
                withoutEvents.add(getClass());
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The flag keeps the setup to one run per instance. initViews always comes first, since
        // the later steps use the views it finds.
        if (!setUp) {
            setUp = true;
            initViews();
            setupListeners();
            applyStyle();
            onSetupDone();
        }
    }

    @Override
    protected void onDestroy() {
        // An activity that was never registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Finds the views (or sets the content view and finds them). */
    protected void initViews() {
    }

    protected void setupListeners() {
    }

    protected void applyStyle() {
    }

    /** Runs once the views are found, wired and styled. */
    protected void onSetupDone() {
    }

    /** The organisation's font. */
    protected Typeface getTypeface() {
        return FontLoader.getTypeface(this);
    }
}
