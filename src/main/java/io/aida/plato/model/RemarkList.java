/*
 * A copyable list of remarks that is sorted oldest first when built from a collection or a JSON
 * array. copy goes through the collection constructor and sorts again, while the empty constructor
 * and later adds do not sort.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

public class RemarkList extends CopyableList<Remark> {
    public RemarkList() {
    }

    @Override
    public CopyableList<Remark> copy() {
        return new RemarkList(this);
    }

    public RemarkList(Collection<? extends Remark> collection) {
        super(collection);
        Collections.sort(this);
    }

    public RemarkList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Remark(JsonUtils.getObjectAt(array, i)));
        }

        Collections.sort(this);
    }
}
