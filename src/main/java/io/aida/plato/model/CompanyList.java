/*
 * Holds Company objects parsed from a JSON array in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class CompanyList extends ArrayList<Company> {
    public CompanyList() {
    }

    public CompanyList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Company(JsonUtils.getObjectAt(array, i)));
        }
    }
}
