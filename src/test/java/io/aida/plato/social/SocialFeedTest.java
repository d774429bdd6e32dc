/*
 * Drives the Social tab: it opens the tab, reads each card's body, name, media and action views,
 * and checks the feed's order, the tag line and what moderation sends. The static helpers read the
 * list view's direct children, so only cards that the list holds as child views are seen.
 * openSocial waits for an exact card count, and that count is how each test knows the fetch has
 * finished. Moderation checks read the request bodies that the server kept under
 * social_moderation, in the order they were sent.
 */
package io.aida.plato.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.activities.social.SocialFragment;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** The Social tab: the published feed with its tags; an admin publishes and deletes posts; a failed fetch or action says so. */
public class SocialFeedTest extends AppTestBase {

    /**
     * Post bodies used both to find cards and to check their order. TW3 appears only in the
     * admin's feed, which is why the member's feed has three cards and the admin's has four.
     */
    static final String TW1 = "Loving the keynote at #platosummit", TW2 = "Great coffee at #platosummit",
            IG1 = "The harbour view #plato", TW3 = "Waiting for moderation #platosummit";

    /**
     * Collects the list view's direct children in display order. A card that is not a child view
     * is not counted.
     */
    static List<View> cards(SocialFragment tab) {
        ViewGroup list = (ViewGroup) tab.getView().findViewById(R.id.list);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cards.add(list.getChildAt(i));
        return cards;
    }

    static List<String> bodies(SocialFragment tab) {
        List<String> bodies = new ArrayList<>();
        for (View card : cards(tab)) bodies.add(text(card, R.id.body));
        return bodies;
    }

    /**
     * Returns the first card whose body text matches exactly. When none matches it fails the test
     * with an AssertionError instead of returning null.
     */
    static View card(SocialFragment tab, String body) {
        for (View card : cards(tab)) if (text(card, R.id.body).equals(body)) return card;
        throw new AssertionError("no card " + body);
    }

    /**
     * The id must name a TextView inside root. A missing id leaves a null, and getText then throws
     * NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits for exactly posts cards, so passing the wrong count means the wait is never met.
     */
    SocialFragment openSocial(int posts) {
        SocialFragment tab = (SocialFragment) openTab("Social");
        waitFor(() -> cards(tab).size() == posts);
        return tab;
    }

    @Test
    public void feedListsPublishedPostsNewestFirstUnderItsTagsWithoutModeration() {
        loginAs("alice@example.com", "alice123");
        SocialFragment tab = openSocial(3);
        // Newest first: IG1 is the latest of the three published posts and TW1 the oldest.
        assertEquals(Arrays.asList(IG1, TW2, TW1), bodies(tab));
        View tags = tab.getView().findViewById(R.id.tags);
        waitFor(() -> tags.getVisibility() == View.VISIBLE);
        // Both tags are shown in this order, separated by two spaces.
        assertEquals("#platosummit  #plato", ((TextView) tags).getText().toString());
        assertEquals("carol.c", text(card(tab, IG1), R.id.name));
        assertEquals(View.VISIBLE, card(tab, IG1).findViewById(R.id.media).getVisibility());
        assertEquals(View.GONE, card(tab, TW1).findViewById(R.id.media).getVisibility());
        // A member sees no publish or delete controls on any card.
        for (View card : cards(tab)) assertEquals(View.GONE, card.findViewById(R.id.actions).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.message).getVisibility());
    }

    @Test
    public void adminSeesEveryPostPublishesATweetAndDeletesAnInstagramPost() {
        loginAs("dana@example.com", "admin123");
        SocialFragment tab = openSocial(4);
        // The post waiting for moderation appears only for the admin and sorts to the top.
        assertEquals(TW3, bodies(tab).get(0));
        assertEquals(View.VISIBLE, card(tab, TW3).findViewById(R.id.actions).getVisibility());

        card(tab, TW3).findViewById(R.id.publish).performClick();
        waitFor(() -> "Post published".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 is the first moderation request the server kept, so the publish has to be sent
        // before the delete below.
        String published = server.kept("social_moderation").get(0);
        assertTrue(published, published.contains("\"publish\"") && published.contains("\"tw3\"") && published.contains("\"twitter\""));

        card(tab, IG1).findViewById(R.id.delete).performClick();
        waitFor(() -> "Post deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted card leaves the list at once, and the just-published TW3 stays at the top.
        assertEquals(Arrays.asList(TW3, TW2, TW1), bodies(tab));
        String deleted = server.kept("social_moderation").get(1);
        // The delete body carries the post id, the network, and the so2 and tg2 ids, each as a
        // quoted string.
        assertTrue(deleted, deleted.contains("\"delete\"") && deleted.contains("\"ig1\"") && deleted.contains("\"instagram\"")
                && deleted.contains("\"so2\"") && deleted.contains("\"tg2\""));
    }

    @Test
    public void failedFetchShowsTheErrorAndFailedModerationKeepsThePost() {
        config();
        // Nothing answers at this base URL, so the fetch fails and the tab shows its connection
        // message instead of cards.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        SocialFragment offline = (SocialFragment) openTab("Social");
        TextView message = (TextView) offline.getView().findViewById(R.id.message);
        waitFor(() -> message.getVisibility() == View.VISIBLE && message.getText().toString().startsWith("Please check"));
        assertTrue(cards(offline).isEmpty());
        // Restored before logging in, since the login and the feed fetch need the running server.
        AppConfig.baseUrl = server.baseUrl();

        loginAs("dana@example.com", "admin123");
        SocialFragment tab = openSocial(4);
        // Cut off only after the four cards have loaded, so only the two moderation calls fail.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        card(tab, TW1).findViewById(R.id.publish).performClick();
        waitFor(() -> "The post could not be published".equals(ShadowToast.getTextOfLatestToast()));
        card(tab, TW1).findViewById(R.id.delete).performClick();
        waitFor(() -> "The post could not be deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, cards(tab).size());
        // Neither failed action reached the server, and neither card was removed.
        assertTrue(server.kept("social_moderation").isEmpty());
    }
}
