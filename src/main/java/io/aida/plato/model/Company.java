/*
 * Parses a company object into its contact strings, a products gallery, documents, users and cover
 * images. While it is being constructed it also adds itself to each parsed user's company list, so
 * users and company point at each other. The getters return the held objects themselves.
 */
package io.aida.plato.model;

import java.util.UUID;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class Company extends JsonModel {
    private final String name;
    private final String about;
    private final String phone;
    private final String email;
    private final String identity;
    private final String website;
    private final String address;
    private final Album gallery;
    private final DocumentList documents;
    private final String logoUrl;
    private final UserList users;
    private final CoverImages cover;

    public Company(JSONObject object) {
        super(object.toString());
        name = JsonUtils.getString(object, "name");
        about = JsonUtils.getString(object, "about");
        phone = JsonUtils.getString(object, "phone");
        email = JsonUtils.getString(object, "email");
        identity = JsonUtils.getString(object, "identity");
        // The website comes from the JSON key "web".
        website = JsonUtils.getString(object, "web");
        address = JsonUtils.getString(object, "address");

        // Album is built from an object, so the company's top-level gallery_items array is wrapped
        // in a made-up album object titled "products". Its id is a fresh random UUID, so two
        // parses of the same company give galleries with different ids.
        JSONObject galleryObj = new JsonBuilder()
                .put("id", UUID.randomUUID().toString())
                .put("title", "products")
                .put("gallery_items", JsonUtils.getArray(object, "gallery_items"))
                .build();

        gallery = new Album(galleryObj);
        documents = new DocumentList(JsonUtils.getArray(object, "documents"));
        logoUrl = JsonUtils.getString(object, "logo_url");
        users = new UserList(JsonUtils.getArray(object, "users"));
        cover = new CoverImages(JsonUtils.getArray(object, "cover"));

        // Every field is assigned before this loop, so each user receives a company whose getters
        // already return parsed values.
        for (User u : users) {
            u.getCompanies().add(this);
        }
    }

    public DocumentList getDocuments() {
        return documents;
    }

    public Album getGallery() {
        return gallery;
    }

    public UserList getUsers() {
        return users;
    }

    public String getAddress() {
        return address;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public CoverImages getCover() {
        return cover;
    }

    public String getWebsite() {
        return website;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
