package io.aida.plato.activities.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.activities.common.LocalizedStrings;

/**
 * The base of every app activity: it holds the Level of the "level" extra (or the current one).
 */
public abstract class BaseCoreActivity extends AppCompatActivity {
    protected Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "level" extra takes precedence; without it the current level is used.
        level = getIntent().getParcelableExtra("level");
        if (level == null) {
            level = Plato.getCurrentLevel();
        }
        // This is static, so it holds the level of whichever activity was created last, even after
        // going back to an earlier one.
        Translations.use(getApplicationContext(), level);
    }

    /**
     * Texts of the level the last activity was created for, for code without a translator.
     */
    protected static class Translations {
        private static LocalizedStrings strings;

        static void use(Context context, Level level) {
            strings = new LocalizedStrings(context, level);
        }

        public static String translate(String key) {
            // This only works once some activity has run onCreate, because until then strings is
            // null.
            return strings.translate(key);
        }
    }
}
