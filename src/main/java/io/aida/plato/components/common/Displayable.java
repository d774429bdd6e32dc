package io.aida.plato.components.common;

/**
 * An item a card can show on its own: title, text, image and icon.
 */
public interface Displayable {
    String getDisplayTitle();

    /**
     * Text to show when the item has no plain text.
     */
    String getTextOrDefault();

    /** The item's picture, or null. */
    String getImageUrl();

    /**
     * Zero means no icon; cards then keep their placeholder.
     */
    int getIconResId();
}
