package io.aida.plato.activities.login;

import io.aida.plato.Level;

/**
 * Posted when a level must start over (its session was revoked); Plato signs out and restarts it.
 */
public class LevelSelectedEvent {

    /**
     * The level whose session must start over.
     */
    private final Level level;

    public LevelSelectedEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
