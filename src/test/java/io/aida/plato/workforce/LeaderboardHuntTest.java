/*
 * Checks the Leaderboard and Great Hunt tabs for a guest and for a logged-in user, reading rows
 * through WorkforceTest.row and comparing their drawables against the theme's highlight colour.
 * The leaderboard test first checks a guest, then logs in, then types into the search field, whose
 * filtering is checked synchronously after each setText. The hunt test checks the tab labels and
 * then moves the pager to make the third task page active.
 */
package io.aida.plato.workforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.aida.plato.AppTestBase;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.hunt.GreatHuntFragment;
import io.aida.plato.activities.hunt.HuntTaskFragment;
import io.aida.plato.activities.leaderboard.LeaderboardFragment;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** The leaderboard (ranked, searched, the user highlighted, a user opened) and the great hunt's task pages. */
public class LeaderboardHuntTest extends AppTestBase {

    @Test
    public void leaderboardRankedSearchedWithTheUserHighlightedAndAUserOpened() throws Exception {
        // a guest sees the ranks with no row highlighted
        config();
        LeaderboardFragment guestBoard = (LeaderboardFragment) openTab("Leaderboard");
        waitFor(() -> texts(guestBoard.getView()).contains("Alice Andrews"));
        // The highlight colour comes from ThemeHelper for the same level, so the comparisons do
        // not depend on a fixed colour value.
        int highlight = new ThemeHelper(context, level()).getHighlightColor();
        assertNotEquals(highlight, background(guestBoard.getView(), "Alice Andrews"));

        loginAs("alice@example.com", "alice123");
        LeaderboardFragment board = (LeaderboardFragment) openTab("Leaderboard");
        waitFor(() -> texts(board.getView()).contains("Alice Andrews"));
        // Rows read as rank, name, standing and points. Users with no standing show only their
        // rank and name.
        assertEquals(Arrays.asList("1", "Dana Diaz", "Gold", "200", "2", "Alice Andrews", "Gold", "120", "3", "Bob Brown", "Silver", "80",
                "4", "Carol Chen", "5", "Erin Evans"), texts(board.getView()));
        assertEquals(highlight, background(board.getView(), "Alice Andrews"));
        assertNotEquals(highlight, background(board.getView(), "Bob Brown"));
        // each standing chip keeps its own colour
        assertNotEquals(chip(board.getView(), "Dana Diaz"), chip(board.getView(), "Bob Brown"));

        // search narrows the list and ranks within it; clearing brings everyone back
        ((EditText) board.getView().findViewById(R.id.search_text)).setText("bro");
        // The search text itself is part of the texts, and ranks restart at 1 within the filtered
        // list.
        assertEquals(Arrays.asList("bro", "1", "Bob Brown", "Silver", "80"), texts(board.getView()));
        // a row that showed a user with points shows none for a user without a standing
        ((EditText) board.getView().findViewById(R.id.search_text)).setText("car");
        // A row that showed a user with standing and points must drop both when it shows a user
        // who has none.
        assertEquals(Arrays.asList("car", "1", "Carol Chen"), texts(board.getView()));
        ((EditText) board.getView().findViewById(R.id.search_text)).setText("zzz");
        // With no match, only the search text is left.
        assertTrue(texts(board.getView()).equals(Arrays.asList("zzz")));
        board.getView().findViewById(R.id.search_clear).performClick();
        assertTrue(texts(board.getView()).contains("Erin Evans"));

        WorkforceTest.row(board.getView(), "Carol Chen").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserModalActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen receives the whole user as a JSON string extra, and its id identifies
        // the tapped row.
        assertEquals("u3", new JSONObject(opened.getStringExtra("user")).getString("id"));
    }

    @Test
    public void huntShowsATabAndAPageForEachTask() throws Exception {
        loginAs("alice@example.com", "alice123");
        GreatHuntFragment hunt = (GreatHuntFragment) openTab("Great Hunt");
        waitFor(() -> texts(hunt.getView()).contains("Task - 1"));
        assertEquals(Arrays.asList("Task - 1", "Task - 2", "Task - 3"), texts(hunt.getView()));
        ViewPager pager = (ViewPager) hunt.getView().findViewById(R.id.pager);
        // Three tasks give three tab labels and three pager pages.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling after the page change lets the pager create and activate the fragment for index
        // 2.
        shadowOf(Looper.getMainLooper()).idle();
        // Child fragments are read by index, which the test expects to match the page order.
        HuntTaskFragment third = (HuntTaskFragment) hunt.getChildFragmentManager().getFragments().get(2);
        assertEquals("ht3", third.getArguments().getString("hunt_task_id"));
        assertTrue(third.isActive());
    }

    private static int chip(View root, String name) {
        // The chip is the row container's GradientDrawable, and its colour is the default colour
        // of its ColorStateList.
        return ((GradientDrawable) WorkforceTest.row(root, name).findViewById(R.id.container).getBackground()).getColor().getDefaultColor();
    }

    private static int background(View root, String name) {
        Drawable background = WorkforceTest.row(root, name).getBackground();
        // A background that is not a plain ColorDrawable reads as 0, so such a row compares as not
        // highlighted.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }
}
