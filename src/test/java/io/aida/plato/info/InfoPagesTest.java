/*
 * Opens each content tab of the configured app and waits until the text expected last is on
 * screen. It then compares every visible text, in order, with the server replacement's data. Taps
 * go through tap(view, id, index), and started() shows which intent, if any, a tap asked for. The
 * last test points AppConfig.baseUrl at an unreachable port to check what the tab shows when
 * nothing is stored and when something is, switching back to server.baseUrl() in between.
 */
package io.aida.plato.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** Info pages, FAQs, sponsors, exhibitors and web views: the content tabs of a feature. */
public class InfoPagesTest extends AppTestBase {

    View openLoaded(String feature, String lastText) {
        View tab = openTab(feature).getView();
        // Waiting on the text expected last means the whole list is bound before the caller
        // compares all of it.
        waitFor(() -> texts(tab).contains(lastText));
        return tab;
    }

    @Test
    public void infoPagesShown() {
        View tab = openLoaded("info", "Network PlatoSummit, password harbour2024.");
        assertEquals(Arrays.asList("About the summit", "Two days of talks and workshops on mobile events.",
                "Getting there", "Trains every ten minutes to Harbour station.",
                "Wi-Fi", "Network PlatoSummit, password harbour2024."), texts(tab));
        // only the first page has a cover; a page without a url opens nothing
        assertEquals(View.VISIBLE, all(tab, R.id.image).get(0).getVisibility());
        assertEquals(View.GONE, all(tab, R.id.image).get(1).getVisibility());
        // The first page carries no url, so tapping its title starts nothing and started() is
        // null.
        tap(tab, R.id.title, 0);
        assertNull(started());
    }

    @Test
    public void faqSectionsAndQuestions() {
        View tab = openLoaded("faqs", "Is the venue accessible?");
        assertEquals(Arrays.asList("Tickets", "Can I transfer my ticket?", "Is there a student price?",
                "Venue", "Is the venue accessible?"), texts(tab));

        // The index counts question views only, so 2 is the third question, the one in the second
        // section. The first tap shows only that answer; a second tap hides it again.
        tap(tab, R.id.question, 2);
        assertTrue(texts(tab).contains("Yes, every room has step-free access."));
        assertFalse(texts(tab).contains("Yes, ask at the front desk."));
        tap(tab, R.id.question, 2);
        assertFalse(texts(tab).contains("Yes, every room has step-free access."));
    }

    @Test
    public void sponsorsByCategory() {
        View tab = openLoaded("sponsors", "Hooli, Globex");
        assertEquals(Arrays.asList("Gold sponsors", "Umbrella", "Silver sponsors", "Hooli, Globex"), texts(tab));

        // The second title view belongs to the second category's row. Its tap asks for an
        // ACTION_VIEW intent on that sponsor's url.
        tap(tab, R.id.title, 1);
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://hooli.example", open.getDataString());
    }

    @Test
    public void exhibitorsListedAndSearched() {
        View tab = openLoaded("exhibitors", "Umbrella");
        View list = tab.findViewById(R.id.list);
        assertEquals(Arrays.asList("Hooli", "Design", "Hall B, Stall 3", "Priya Patel",
                "Umbrella", "Software", "Hall A, Stall 12", "Sam Sato"), texts(list));

        EditText search = (EditText) tab.findViewById(R.id.search_text);
        // Search ignores case: the string UMB keeps one exhibitor together with its category,
        // location and contact rows. The string zzz empties the list, and search_clear empties the
        // field and brings both exhibitors back.
        search.setText("UMB");
        assertEquals(Arrays.asList("Umbrella", "Software", "Hall A, Stall 12", "Sam Sato"), texts(list));
        search.setText("zzz");
        assertTrue(texts(list).isEmpty());
        tab.findViewById(R.id.search_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(2, all(list, R.id.name).size());

        // Index 1 is the second name in the unfiltered list.
        tap(list, R.id.name, 1);
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://umbrella.example", open.getDataString());
    }

    @Test
    public void webViewLoaded() {
        View tab = openLoaded("webviews", "Code of conduct");
        WebView page = (WebView) tab.findViewById(R.id.content);
        // The first page's url, resolved against server.baseUrl(), loads when the tab opens.
        // Tapping the second title reloads the same WebView with another page instead of starting
        // an activity.
        assertEquals(server.baseUrl() + "/files/pages/map.html", shadowOf(page).getLastLoadedUrl());

        tap(tab, R.id.title, 1);
        assertEquals(server.baseUrl() + "/files/pages/conduct.html", shadowOf(page).getLastLoadedUrl());
        assertNull(started());
    }

    @Test
    public void aFailedFetchShowsWhatIsStored() {
        // nothing stored and no server: an empty list, no longer loading
        config();
        AppConfig.baseUrl = "http://127.0.0.1:1";
        View empty = openTab("sponsors").getView();
        // With nothing stored and the server unreachable, the wait ends when the loading container
        // hides. The half-second idle lets any late callback run before the list is checked for
        // emptiness.
        waitFor(() -> empty.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(texts(empty).isEmpty());

        // stored once, then shown from the store while the server is down
        AppConfig.baseUrl = server.baseUrl();
        // This successful open stores the sponsors. Reopened with the server unreachable, the tab
        // shows the stored list, and the idle shows that the failed fetch does not clear it.
        openLoaded("sponsors", "Hooli, Globex");
        AppConfig.baseUrl = "http://127.0.0.1:1";
        View stored = openTab("sponsors").getView();
        waitFor(() -> texts(stored).contains("Hooli, Globex"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(Arrays.asList("Gold sponsors", "Umbrella", "Silver sponsors", "Hooli, Globex"), texts(stored));
    }
}
