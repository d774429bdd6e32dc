/*
 * ExhibitorList sorts exhibitors by their compareTo order, the first letter of the company name,
 * when built from a collection or a JSON array. The empty constructor and later add calls do not
 * sort.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class ExhibitorList extends CopyableList<Exhibitor> {
    @Override
    public CopyableList<Exhibitor> copy() {
        return new ExhibitorList(this);
    }

    public ExhibitorList() {
        super();
    }

    public ExhibitorList(final Collection<? extends Exhibitor> collection) {
        super(collection);
        Collections.sort(this);
    }

    public ExhibitorList(final JSONArray entries) {
        final int length = entries.length();
        for (int i = 0; i < length; i++) {
            add(new Exhibitor(JsonUtils.getObjectAt(entries, i)));
        }

        Collections.sort(this);
    }
}
