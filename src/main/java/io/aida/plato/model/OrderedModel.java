/*
 * Orders JSON models by an integer position that is read lazily from their own JSON text, so lists
 * of them sort in ascending order.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

/**
 * Sorted ascending by position: the JSON "position", or getDefaultPosition when it is absent.
 */
public abstract class OrderedModel<T extends OrderedModel<T>> extends JsonModel implements Comparable<T> {
    private Integer position;

    public OrderedModel(String json) {
        super(json);
    }

    public int getDefaultPosition() {
        return 0;
    }

    public int getPosition() {
        // The position is parsed once on the first call and cached; later calls reuse the cached
        // value.
        if (position == null) {
            position = JsonUtils.getIntegerOr(JsonUtils.parseObject(toString()), "position", getDefaultPosition());
        }
        return position;
    }

    @Override
    public int compareTo(T other) {
        return Integer.compare(getPosition(), other.getPosition());
    }
}
