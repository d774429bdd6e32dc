/*
 * A mutable wrapper that carries a single Level in a public field.
 */
package io.aida.plato.activities.splash;

import io.aida.plato.Level;

public class LevelHolder {

    public Level level;

    public LevelHolder(Level level) {
        this.level = level;
    }
}
