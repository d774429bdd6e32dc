package io.aida.plato.components.cards;

import io.aida.plato.model.CardItem;

/**
 * The content of a card shown on its own (a post or notification in its modal).
 */
public interface CardContent extends CardItem {
}
