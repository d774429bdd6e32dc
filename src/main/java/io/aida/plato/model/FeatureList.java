package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Features sorted by position; lookups also search the sub-features of feature groups.
 */
public class FeatureList extends ArrayList<Feature> {
    public FeatureList() {
    }

    public FeatureList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Feature(JsonUtils.getObjectAt(array, i)));
        }
        // Sorted on construction; getEnabled, getDisabled and getAll keep that order.
        Collections.sort(this);
    }

    /**
     * Only hidden features are left out. Sub-features are not searched here.
     */
    public FeatureList getEnabled() {
        FeatureList list = new FeatureList();
        for (Feature feature : this) {
            if (!feature.isHidden()) {
                list.add(feature);
            }
        }
        return list;
    }

    public FeatureList getDisabled() {
        FeatureList list = new FeatureList();
        for (Feature feature : this) {
            if (feature.isHidden()) {
                list.add(feature);
            }
        }
        return list;
    }

    /**
     * Every feature with the sub-features of each one after it, depth first.
     */
    public FeatureList getAll() {
        FeatureList list = new FeatureList();
        for (Feature feature : this) {
            list.add(feature);
            // The recursion goes through each sub-feature list, so nesting of any depth is
            // flattened.
            list.addAll(feature.getSubFeatures().getAll());
        }
        return list;
    }

    /**
     * The feature with this id, or else the first of this feature type (e.g. "Polls"); null if
     * none.
     */
    public Feature findById(String id) {
        // An id match wins over a type match, even when a feature of that type comes earlier.
        for (Feature feature : getAll()) {
            if (feature.getId() != null && feature.getId().equals(id)) {
                return feature;
            }
        }
        // This second pass takes the argument as a feature type name. Each pass rebuilds getAll.
        for (Feature feature : getAll()) {
            if (feature.isFeatureType(id)) {
                return feature;
            }
        }
        return null;
    }

    /**
     * The feature whose content lives under this path, which is its id.
     */
    public Feature findByPath(String path) {
        return findById(path);
    }

    /**
     * The first feature with this name, ignoring case, or else the one with this id.
     */
    public Feature findByName(String name) {
        // A null name matches no feature name and falls through to findById, so a miss walks the
        // tree three times.
        for (Feature feature : getAll()) {
            if (feature.getName() != null && feature.getName().equalsIgnoreCase(name)) {
                return feature;
            }
        }
        return findById(name);
    }
}
