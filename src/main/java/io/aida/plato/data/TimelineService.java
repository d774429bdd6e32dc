/*
 * Loads timeline items for a feature path through ContentFetcher and, before handing them on,
 * merges in the current user's local images not yet posted, drops posts the user deleted, and
 * prepends a header when the feature's settings ask for one. The wrapped handler receives the
 * merged list through deliver with success true.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.activities.timeline.TimelineSettings;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Commentable;
import io.aida.plato.model.CommentableList;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FileItemList;
import io.aida.plato.model.LocalUserImage;
import io.aida.plato.model.StringList;
import io.aida.plato.model.TimelineHeader;
import io.aida.plato.model.TimelinePostLike;
import io.aida.plato.repository.DeletedPostCache;
import io.aida.plato.repository.TimelineItemRepository;

public class TimelineService extends ContentFetcher<CommentableList> {
    /**
     * Source of the current user's locally stored images, built for the same path and level.
     */
    private final CurrentUserRepository currentUserRepository;

    public TimelineService(Context context, String path, Level level) {
        super(context, path, level, new TimelineItemRepository(context, path, level));
        currentUserRepository = new CurrentUserRepository(context, path, level);
    }

    @Override
    protected String getEndpoint() {
        return "timeline_items";
    }

    @Override
    public void loadAsync(final ResultHandler<CommentableList> handler){
        super.loadAsync(new ResultHandler<CommentableList>(handler.getOwner()) {
            @Override
            public void onResult(boolean success, CommentableList content) {
                FileItemList fileItemList = currentUserRepository.getCurrentUserImages().filterExisting();

                // Local images whose post has not come back from the server yet go first
                CommentableList timelineItems = new CommentableList();
                // An image is dropped as soon as any Post in the loaded content has the same local
                // id; e.g. local images x and y with a server Post of local id x leave only y.
                for(LocalUserImage image : fileItemList){
                    boolean shouldAddToTimeline = true;
                    for(Commentable comment : content){
                        if(comment.getType().equals("Post")){
                            TimelinePostLike post = (TimelinePostLike)comment;
                            if(image.getLocalId().equals(post.getLocalId())){
                                shouldAddToTimeline = false;
                                break;
                            }
                        }
                    }
                    if(shouldAddToTimeline){
                        timelineItems.add(image);
                    }
                }
                boolean postFound = false;
                DeletedPostCache deletedPostCache = new DeletedPostCache(context,path,level);
                StringList deletedPostIds = (StringList)deletedPostCache.loadValue();
                // Server items follow the local images in their loaded order, except Posts whose
                // id is in the deleted-post cache.
                for(Commentable comment : content) {
                    if(comment.getType().equals("Post")){
                        if(deletedPostIds.contains(comment.getId())){
                            postFound = true;
                            continue;
                        }
                    }
                    timelineItems.add(comment);
                }
                if(!postFound){
                    //only remove it once we receive it from the source that the post was omitted
                    deletedPostCache.deleteByFeature();
                }
                content = new CommentableList(timelineItems);

                // Reads this path's enabled feature from the cached config; the header decision
                // comes from its TimelineSettings.
                Feature feature = level.createStore(context).getCachedConfig().getEnabledFeatures().findByPath(path);
                TimelineSettings settings = new TimelineSettings(feature.getConfig());
                if(settings.showHeader()){
                    // The header goes at index 0, ahead of local images and server items.
                    content.add(0,new TimelineHeader());
                }
                // Success is delivered as true whatever flag the inherited load reported.
                handler.deliver(true, content);
            }
        });
    }
}
