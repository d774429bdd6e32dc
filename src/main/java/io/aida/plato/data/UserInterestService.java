/*
 * Keeps one user's interest list in a local UserInterestRepository and pushes it to the server.
 * Saving writes locally and reports success at once, then refreshInterests uploads what the store
 * returns from loadDirty and marks it clean only when the upload succeeds.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.InterestList;
import io.aida.plato.model.User;
import io.aida.plato.repository.UserInterestRepository;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public class UserInterestService {
    private Level level;
    private Context context;
    private User user;
    private final UserInterestRepository interestStore;

    public UserInterestService(Context context, Level level, User user) {
        // A null user is rejected up front because both the store key and the upload URL use its
        // id.
        if(user == null) throw new RuntimeException("User cannot be null for this service");
        this.context = context;
        this.level = level;
        this.user = user;
        interestStore = new UserInterestRepository(context, level, user.getId());
    }

    public void saveInterests(InterestList interests, Callback<Void> callback){
        interestStore.saveValue(interests.toString());
        // The callback reports the local save only; the upload result never reaches it.
        callback.onResult(true, null);
        refreshInterests();
    }

    public InterestList getInterests(){
        return (InterestList) interestStore.loadValue();
    }

    public void refreshInterests(){
        // Uploads what loadDirty returns. A null result fails the upload and leaves the store
        // unclean.
        uploadInterests(interestStore.loadDirty(), new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void value) {
                if(success) {
                    interestStore.markClean();
                }
            }
        });
    }

    private void uploadInterests(InterestList interestList,final Callback<Void> callback) {
        if(interestList == null){
            callback.onResult(false,null);
            return;
        }
        // A user with id 9 posts to "/users/9/user_interests.json", resolved by buildResourceUrl
        // with a null path.
        String url = String.format("/users/%s/user_interests.json", user.getId());
        RequestBuilder.create(context.getApplicationContext(), user).newRequest(level.buildResourceUrl(null, url))
                .setMultipartParameter("interests", interestList.getIds()).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }
}
