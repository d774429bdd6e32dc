package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Web views of a feature, each with its url.
 */
public class WebView2 extends FeatureEntryList {
    public WebView2() {
    }

    public WebView2(JSONArray array) {
        super(array);
    }
}
