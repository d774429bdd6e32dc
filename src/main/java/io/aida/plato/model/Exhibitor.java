/*
 * Exhibitor parses an exhibitor's hall, stall, contact name, nested company and category tags from
 * JSON. Company details are read through delegating getters on the Company object. That object is
 * built from an empty JSON object when "company" is missing. Exhibitors sort by the first letter
 * of the company name and match a search by a case-insensitive substring of that name.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.functional.Functional;
import io.aida.plato.util.functional.Mapper;
import io.aida.plato.util.functional.Reducer;

import org.json.JSONObject;

public class Exhibitor extends JsonModel implements Searchable, Comparable {
    private final String identity;
    private final String hall;
    private final String stall;
    private final String contactName;
    private final Company company;
    private final TagList categories;

    @Override
    public int compareTo(final Object that) {
        return compareByName((Exhibitor)that);
    }

    public Exhibitor(final JSONObject json) {
        super(json.toString());

        identity = JsonUtils.getString(json, "identity");
        contactName = JsonUtils.getStringOr(json, "contact_name", "");
        hall = JsonUtils.getString(json, "hall");
        stall = JsonUtils.getString(json, "stall");
        company = new Company(JsonUtils.getObjectOr(json, "company", new JSONObject()));
        categories = new TagList(JsonUtils.getArray(json, "categories"));
    }

    public String getCompanyAddress() {
        return company.getAddress();
    }

    public String getCompanyPhone() {
        return company.getPhone();
    }

    public DocumentList getCompanyProducts() {
        return company.getDocuments();
    }

    public Album getCompanyGallery() {
        return company.getGallery();
    }

    public String getCompanyAbout() {
        return company.getAbout();
    }

    public String getCompanyWebsite() {
        return company.getWebsite();
    }

    public String getCompanyLogoUrl() {
        return company.getLogoUrl();
    }

    public String getCompanyEmail() {
        return company.getEmail();
    }

    public String getName() {
        return company.getName();
    }

    // Comma-separated titles of the exhibitor's categories
    public String getCategoryNames() {
        return Functional.reduce(
            Functional.map(categories, new Mapper<Tag, String>() {
                @Override
                public String apply(final Tag input) {
                    return input.getTitle();
                }
            }),
            new Reducer<String, String>() {
                @Override
                public String apply(final String input, final String output) {
                    // When output is empty, input is returned alone; otherwise output, a comma and
                    // space, and input are joined. Together with the empty seed, this keeps a
                    // leading separator out.
                    return StringUtils.isEmpty(output) ? input : output + ", " + input;
                }
            },
            ""
        );
    }

    public String getStall() {
        return stall;
    }

    public String getHall() {
        return hall;
    }

    public String getContactName() {
        return contactName;
    }

    public int compareByName(final Exhibitor exhibitor) {
        // Only the first character, upper-cased, is compared: "apple" and "Avocado" compare as 0,
        // and "Zebra" sorts after both. An empty name makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        char c1 = getName().toUpperCase().charAt(0);
        char c2 = exhibitor.getName().toUpperCase().charAt(0);
        return c1 != c2 ? (c1 < c2 ? -1 : 1) : 0;
    }

    @Override
    public boolean matchesSearch(final String search) {
        // An empty search matches every exhibitor; otherwise both sides are lower-cased, so "ACME"
        // finds "Acme Tools".
        return StringUtils.isEmpty(search) || getName().toLowerCase().contains(search.toLowerCase());
    }


}
