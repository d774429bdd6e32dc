/*
 * Lists private messages through SimpleContentFetcher, with the "private_messages" endpoint and a
 * local cache keyed by attendee identity, and sends new messages. Sending uses the same checks as
 * posting: a current user plus either non-blank text or an existing image.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.SimpleContentFetcher;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.model.TimelinePostLike;
import io.aida.plato.model.User;
import io.aida.plato.repository.PrivateMessageCache;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.io.File;

public class PrivateMessageRepository extends SimpleContentFetcher<PrivateMessage>
{

    public PrivateMessageRepository(Context context, Level level)
    {
        super(context, level, new PrivateMessageCache(context, level, PrefsHelper.getAttendeeIdentity(context)));
    }

    @Override
    protected String getEndpoint()
    {
        return "private_messages";
    }

    /**
     * Text is trimmed, and blank text is sent as "". identity is attached only when non-null, and
     * an image, when present, is labelled image/png. The request goes to the level's default
     * private_messages URL, and success reports null data rather than the created message.
     */
    public void createPrivateMessage(String text, File image, String identity,
                           final Callback<TimelinePostLike> callback)
    {
        User user = userService.getCurrentUser();
        final boolean isTextEmpty = text == null || text.trim().isEmpty();
        final boolean isImageEmpty = image == null || !image.exists();
        // Null text with a file that does not exist fails here with no request, and so does any
        // call without a current user.
        if (user == null || (isImageEmpty && isTextEmpty))
        {
            callback.onResult(false, null);
        } else
        {
            com.koushikdutta.ion.builder.Builders.Any.M request = RequestBuilder.create(context.getApplicationContext(), user)
                    .newRequest(level.getDefaultJsonUrl("private_messages"))
                    .setMultipartParameter("text", isTextEmpty ? "" : text.trim());
            if(identity != null) {
                request.setMultipartParameter("identity", identity);
            }
            if(!isImageEmpty) {
                request.setMultipartFile("image", "image/png", image);
            }
            request
                    .asString()
                    .withResponse()
                    .setCallback(new ResponseCallback()
                    {
                        @Override
                        protected void onFailure()
                        {
                            callback.onResult(false, null);
                        }

                        @Override
                        protected void onSuccess(String response)
                        {
                            callback.onResult(true, null);
                        }
                    });
        }
    }

}
