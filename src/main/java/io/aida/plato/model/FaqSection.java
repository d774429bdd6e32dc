/*
 * FaqSection parses one FAQ section with its tabs and a position that defaults to 0 when absent.
 * getPosition overrides OrderedModel's hook, and FaqSectionList sorts sections with the ordering
 * FaqSection inherits from OrderedModel.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class FaqSection extends OrderedModel<FaqSection> {
    private final String identity;
    private final FaqTabList faqTabs;
    private final int position;

    public FaqSection(final JSONObject json) {
        super(json.toString());

        identity = JsonUtils.getString(json, "identity");
        faqTabs = new FaqTabList(JsonUtils.getArray(json, "faq_tabs"), "faq");
        position = JsonUtils.getIntegerOr(json, "position", 0);
    }

    public FaqTabList getFaqTabs() {
        return faqTabs;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
