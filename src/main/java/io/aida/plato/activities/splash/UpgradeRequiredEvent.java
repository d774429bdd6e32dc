package io.aida.plato.activities.splash;

import io.aida.plato.Level;

/**
 * Posted when the configuration needs a newer app; Plato opens UpgradeActivity.
 */
public class UpgradeRequiredEvent {

    private final Level level;

    /**
     * The level is kept as given, and getLevel returns it unchanged.
     */
    public UpgradeRequiredEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
