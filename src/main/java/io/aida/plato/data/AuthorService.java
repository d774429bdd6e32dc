/*
 * Authenticates authors against AppConfig.baseUrl and lists their organisations. authenticate
 * saves the returned author in AuthorRepository and records its id with PrefsHelper.
 * getCurrentAuthor reads that id back and fetchOrganisations depends on it, so authenticate must
 * succeed before organisations can be fetched. Every callback is invoked without a null check, so
 * callers must pass one.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.AppConfig;
import io.aida.plato.PrefsHelper;
import io.aida.plato.model.Author;
import io.aida.plato.model.PlatoAppList;
import io.aida.plato.repository.AuthorRepository;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import org.json.JSONObject;

public class AuthorService {

    private Context context;
    private final AuthorRepository authorStore;

    public AuthorService(Context context){
        this.context = context;
        authorStore = new AuthorRepository(context);
    }


    public void authenticate(String email, String password, final Callback<Author> callback){
        String url = AppConfig.baseUrl + "/authors/auth.json";
        // Sent without author credentials, since no author is known yet; email and password travel
        // as body parameters.
        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("email", email)
                .setBodyParameter("password", password)
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                JSONObject response = JsonUtils.parseObject(json);

                Author author = new Author(response);
                // The saved record's id, not the parsed author's, becomes the author identity; the
                // callback still receives the parsed author.
                Author authorRecord = authorStore.save(author.toString());

                PrefsHelper.setAuthorIdentity(context, authorRecord.getId());

                callback.onResult(true, author);
            }
        });
    }

    public void fetchOrganisations(final Callback<PlatoAppList> callback){
        Author author = getCurrentAuthor();
        // With no stored author identity, or no record found for it, this fails at once without
        // any request.
        if(author == null){
            callback.onResult(false, null);
        }

        else {
            // e.g. author id 5 gives <baseUrl>/authors/5/organisations.json, sent with that
            // author's credentials.
            String url = String.format("%s/authors/%s/organisations.json", AppConfig.baseUrl, author.getId());
            RequestBuilder.create(context.getApplicationContext(), author).newRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String json) {
                    PlatoAppList platoApps = new PlatoAppList(JsonUtils.parseArray(json));
                    callback.onResult(true, platoApps);

                }
            });
        }
    }

    public Author getCurrentAuthor(){
        // Null when no identity is stored; otherwise whatever findByAuthorId returns for that id.
        String authorId = PrefsHelper.getAuthorIdentity(context);
        Author author = null;
        if(authorId != null){
            author = loadAuthor(authorId);
        }
        return author;
    }

    private Author loadAuthor(String authorId){
        return authorStore.findByAuthorId(authorId);
    }



}
