package io.aida.plato.model;

/**
 * The organisation's configuration as the interest screen reads it; PlatoApp is the one kind.
 */
public interface LevelConfig {
    /**
     * The interests the interest screen lists.
     */
    InterestList getLevelInterests();
}
