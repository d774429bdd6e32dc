/*
 * Supplies colours from the level's cached theme config and paints views and TextViews with them.
 * Each colour getter reads one theme key with a fallback colour string, and many derived getters
 * reuse the accent, secondary or separator colour. The many style methods are aliases of a few
 * core styles. Each core style goes through paint, which sets the container's background and hands
 * the texts to paintTexts for text colour and font. The config and font are read once in the
 * constructor, so a helper keeps the theme it was built with.
 */
package io.aida.plato.activities.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

import io.aida.plato.Level;
import io.aida.plato.activities.theme.ThemeConfig;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.util.FontLoader;

/**
 * Colours views and texts with the organisation's theme (ThemeConfig) and font (FontLoader).
 * Style families: background (screen colour), card, primary, accent, label, buttons and texts.
 */
public class ThemeHelper {
    /**
     * Comes from the cached config at construction; without a level or a cached config it is built
     * from an empty JSON object.
     */
    private final ThemeConfig config;
    private final Typeface font;

    public ThemeHelper(Context context, Level level) {
        PlatoApp app = level == null ? null : level.createStore(context).getCachedConfig();
        config = app != null ? app.getTheme() : new ThemeConfig(new JSONObject());
        // Compared by identity with Typeface.DEFAULT in paintTexts, so text fonts are replaced
        // only when FontLoader returns a different typeface.
        font = FontLoader.getTypeface(context);
    }

    /**
     * Each getter passes its theme key and a fallback colour string to ThemeConfig.getColor.
     */
    public int getPrimaryColor() { return config.getColor("primary_color", "#3F51B5"); }
    public int getPrimaryTextColor() { return config.getColor("primary_text_color", "#FFFFFF"); }
    public int getSecondaryColor() { return config.getColor("secondary_color", "#E0E0E0"); }
    public int getAccentColor() { return config.getColor("accent_color", "#FF5722"); }
    /**
     * Though named for icons, this reads "accent_text_color" and is also the text colour on accent
     * surfaces and buttons.
     */
    public int getAccentIconColor() { return config.getColor("accent_text_color", "#FFFFFF"); }
    public int getBackgroundColor() { return config.getColor("background_color", "#FAFAFA"); }
    public int getCardColor() { return config.getColor("card_color", "#FFFFFF"); }
    public int getTextColor() { return config.getColor("text_color", "#212121"); }
    public int getSecondaryTextColor() { return config.getColor("secondary_text_color", "#757575"); }
    public int getIconColor() { return config.getColor("icon_color", "#757575"); }
    public int getStatusBarColor() { return config.getColor("status_bar_color", "#303F9F"); }
    public int getSeparatorColor() { return config.getColor("separator_color", "#BDBDBD"); }
    public int getHighlightColor() { return config.getColor("highlight_color", "#FF5722"); }
    public int getHighlightTextColor() { return config.getColor("highlight_text_color", "#FFFFFF"); }
    public int getGradientStart() { return config.getColor("gradient_start", "#3F51B5"); }
    public int getGradientEnd() { return config.getColor("gradient_end", "#FF5722"); }
    /**
     * These derived colours follow their source keys, so changing accent_color recolours buttons,
     * FABs, indicators, tab indicators, progress and tints together.
     */
    public int getImageBackgroundColor() { return getSecondaryColor(); }
    public int getDividerColor() { return getSeparatorColor(); }
    public int getButtonColor() { return getAccentColor(); }
    public int getFabColor() { return getAccentColor(); }
    public int getFabIconColor() { return getAccentIconColor(); }
    public int getIndicatorColor() { return getAccentColor(); }
    public int getTabIndicatorColor() { return getAccentColor(); }
    public int getProgressColor() { return getAccentColor(); }
    public int getTintColor() { return getAccentColor(); }
    /**
     * These short names return the same values as the getters above.
     */
    public int getColor() { return getPrimaryColor(); }
    public int primaryColor() { return getPrimaryColor(); }
    public int secondaryColor() { return getSecondaryColor(); }
    public int iconColor() { return getIconColor(); }
    public int fabColor() { return getFabColor(); }
    public int fabIconColor() { return getFabIconColor(); }

    /**
     * A hex colour with or without '#'; an empty or malformed value gives the primary colour.
     */
    public int parseColor(String hex) {
        // A missing '#' is added, so "FF5722" and "#FF5722" parse alike. An empty string becomes
        // "#", which Color.parseColor rejects. A null hex throws NullPointerException at
        // startsWith, which is caught here too.
        try {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (RuntimeException e) {
            // Every rejected value, null included, falls back to the primary colour and is not
            // reported.
            return getPrimaryColor();
        }
    }

    /**
     * Same as parseColor.
     */
    public int parseHexColor(String hex) { return parseColor(hex); }

    // background: the screen colour behind, the text colour on the texts
    public void applyBackground(View view) { paint(view, getBackgroundColor(), null, 0); }
    /**
     * These one-argument forms set only the screen background and leave the texts alone.
     */
    public void applyStyle(View view) { applyBackground(view); }
    public void applyTo(View view) { applyBackground(view); }
    public void styleBackground(View view) { applyBackground(view); }
    public void styleRoot(View view) { applyBackground(view); }
    public void styleLayout(View view) { applyBackground(view); }
    public void styleContainer(View view) { applyBackground(view); }
    public void styleView(View view) { applyBackground(view); }
    /**
     * With a list, each non-null text also gets the main text colour and, when one is loaded, the
     * theme font.
     */
    public void applyStyle(View view, List<? extends TextView> texts) { paint(view, getBackgroundColor(), texts, getTextColor()); }
    public void applyTo(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void applyTheme(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void applyTextStyle(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void applyTextColors(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void styleBackground(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void styleContainer(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void styleTextViews(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void styleViews(View view, List<? extends TextView> texts) { applyStyle(view, texts); }
    public void styleListItem(View view, List<? extends TextView> texts) { applyStyle(view, texts); }

    // card: the card colour behind, the text colour on the texts (fields get a secondary hint)
    public void applyToCard(View view) { paint(view, getCardColor(), null, 0); }
    public void styleCard(View view) { applyToCard(view); }
    /**
     * Same text handling as the background style, but on the card colour.
     */
    public void styleCard(View view, List<? extends TextView> texts) { paint(view, getCardColor(), texts, getTextColor()); }
    public void applyCard(View view, List<? extends TextView> texts) { styleCard(view, texts); }
    public void applyCardStyle(View view, List<? extends TextView> texts) { styleCard(view, texts); }
    public void applyCardTheme(View view, List<? extends TextView> texts) { styleCard(view, texts); }
    public void styleCardWithTexts(View view, List<? extends TextView> texts) { styleCard(view, texts); }
    /**
     * The fields list is looped over directly here, so it must not be null, while paint would
     * accept a null list.
     */
    public void styleFields(View view, List<? extends TextView> fields) {
        styleCard(view, fields);
        // Null fields are skipped; the rest get the secondary colour as hint colour.
        for (TextView field : fields) if (field != null) field.setHintTextColor(getSecondaryTextColor());
    }
    public void applyFieldTheme(View view, List<? extends TextView> fields) { styleFields(view, fields); }
    public void applyToField(View view, List<? extends TextView> fields) { styleFields(view, fields); }

    // primary: the bar colour with its text colour
    public void applyPrimaryBackground(View view) { paint(view, getPrimaryColor(), null, 0); }
    /**
     * Texts on the primary colour use the primary text colour.
     */
    public void applyPrimary(View view, List<? extends TextView> texts) { paint(view, getPrimaryColor(), texts, getPrimaryTextColor()); }

    // accent: badges, headers and selected items
    public void styleAccent(View view, List<? extends TextView> texts) { paint(view, getAccentColor(), texts, getAccentIconColor()); }
    public void applyHeaderTheme(View view, List<? extends TextView> texts) { styleAccent(view, texts); }
    public void styleBadge(View view, List<? extends TextView> texts) { styleAccent(view, texts); }
    public void applySelectedStyle(View view, List<? extends TextView> texts) { styleAccent(view, texts); }

    // labels: the screen colour behind, the secondary text colour
    public void styleLabels(View view, List<? extends TextView> labels) { paint(view, getBackgroundColor(), labels, getSecondaryTextColor()); }
    public void applyLabelStyle(View view, List<? extends TextView> labels) { styleLabels(view, labels); }

    // buttons: the accent colour with its text colour
    public void styleButtons(List<? extends TextView> buttons) {
        // Each button is given its own accent background, with no container involved; paint skips
        // null buttons.
        for (TextView button : buttons) paint(button, getButtonColor(), null, 0);
        // Texts get the accent text colour and the theme font.
        paintTexts(buttons, getAccentIconColor());
    }
    public void applyButtonStyle(List<? extends TextView> buttons) { styleButtons(buttons); }
    public void applyButtonTheme(List<? extends TextView> buttons) { styleButtons(buttons); }
    public void applyToButtons(List<? extends TextView> buttons) { styleButtons(buttons); }

    // texts and inputs: the text colour, with a secondary hint
    public void styleTexts(List<? extends TextView> texts) {
        // Both loops skip null entries.
        paintTexts(texts, getTextColor());
        for (TextView text : texts) if (text != null) text.setHintTextColor(getSecondaryTextColor());
    }
    public void applyTextColor(List<? extends TextView> texts) { styleTexts(texts); }
    public void applyTextColors(List<? extends TextView> texts) { styleTexts(texts); }
    public void applyToTextViews(List<? extends TextView> texts) { styleTexts(texts); }
    public void styleEditTexts(List<? extends TextView> texts) { styleTexts(texts); }
    /**
     * Any views are accepted, and those that are not TextViews, null included, are skipped. No
     * font is applied here, unlike styleTexts.
     */
    public void styleInputs(List<? extends View> inputs) {
        for (View input : inputs) {
            if (input instanceof TextView) {
                ((TextView) input).setTextColor(getTextColor());
                ((TextView) input).setHintTextColor(getSecondaryTextColor());
            }
        }
    }

    // tabs: the bar colour, an accent indicator, faded unselected titles
    public void styleTabs(TabLayout tabs) {
        // The tab bar uses the primary colour, like other primary surfaces.
        tabs.setBackgroundColor(getPrimaryColor());
        tabs.setSelectedTabIndicatorColor(getIndicatorColor());
        int text = getPrimaryTextColor();
        // Unselected titles keep the text colour's RGB at alpha 180 of 255, so white becomes
        // argb(180, 255, 255, 255); the selected title uses the full colour.
        tabs.setTabTextColors(Color.argb(180, Color.red(text), Color.green(text), Color.blue(text)), text);
    }
    public void styleTabLayout(TabLayout tabs) { styleTabs(tabs); }

    /**
     * A null view skips the background and a null list skips the texts, which is why the
     * background-only styles pass null and 0.
     */
    private void paint(View view, int background, List<? extends TextView> texts, int textColor) {
        if (view != null) view.setBackgroundColor(background);
        if (texts != null) paintTexts(texts, textColor);
    }

    private void paintTexts(List<? extends TextView> texts, int color) {
        for (TextView text : texts) {
            if (text == null) continue;
            text.setTextColor(color);
            // The text's current style, such as bold or italic, is kept when the font is swapped;
            // a text with no typeface gets NORMAL.
            if (font != Typeface.DEFAULT) {
                text.setTypeface(font, text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle());
            }
        }
    }
}
