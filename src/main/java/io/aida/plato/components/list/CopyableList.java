package io.aida.plato.components.list;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that adapters copy before changing, so the source they were given stays as it was.
 */
public class CopyableList<T> extends ArrayList<T> {

    public CopyableList() {
        super();
    }

    public CopyableList(Collection<? extends T> collection) {
        super(collection);
    }

    public CopyableList<T> copy() {
        // A shallow copy: the new list holds the same element objects.
        return new CopyableList<>(this);
    }

    /**
     * Returns this list itself, not a copy.
     */
    public CopyableList<T> getDefaultSource() {
        return this;
    }
}
