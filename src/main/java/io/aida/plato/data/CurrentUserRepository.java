/*
 * Looks up the images stored locally for the signed-in user through LocalUserImageCache, keyed by
 * the user's id.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FileItemList;
import io.aida.plato.model.User;
import io.aida.plato.repository.LocalUserImageCache;

public class CurrentUserRepository {

    private final LocalUserImageCache imageCache;
    private Context context;
    private Level level;
    private final PostRepository postRepository;
    private final UserService userService;

    public CurrentUserRepository(Context context, String scope, Level level) {
        this.context = context;
        this.level = level;
        imageCache = new LocalUserImageCache(context, level);
        postRepository = new PostRepository(context, scope, level);
        userService = new UserService(context, level);
    }

    public FileItemList getCurrentUserImages() {
        User sessionUser = userService.getCurrentUser();

        // With no session user it returns an empty list rather than null, so callers can iterate
        // the result without checking for null.
        if (sessionUser == null) {
            return new FileItemList();
        }
        return imageCache.findByUser(sessionUser.getId());
    }
}
