/*
 * Exercises the spin-to-win tab: the labels on the wheel, a spin whose shown prize must match the
 * segment under the top pointer, the lead the server keeps, and the form's validation and offline
 * behaviour. openWheel waits for the three prize labels in order, so a prize's position in PRIZES
 * is also its segment index and picks the expected prize id, sw1 to sw3. spin clicks the button,
 * advances the main looper four seconds so the wheel can come to rest, then reads the first line
 * of the result text.
 */
package io.aida.plato.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.activities.spinwheel.SpinwheelFragment;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** The Spin & Win tab: its prizes on the wheel, a spin that lands on the prize it shows and sends the lead; the form's rules and failures. */
public class SpinwheelTest extends AppTestBase {

    /**
     * Order matches the wheel's child segments. indexOf on a shown prize gives both the segment to
     * check and the prize id to expect.
     */
    static final List<String> PRIZES = Arrays.asList("Free coffee", "Plato T-shirt", "Try again");

    SpinwheelFragment openWheel() {
        SpinwheelFragment tab = (SpinwheelFragment) openTab("spinwheel");
        // The wheel's labels equal PRIZES only once the prizes have been fetched and drawn in this
        // order.
        waitFor(() -> texts(tab.getView().findViewById(R.id.wheel)).equals(PRIZES));
        return tab;
    }

    /**
     * Sets all three fields on every call, so an earlier value never carries over into the next
     * case.
     */
    static void fill(SpinwheelFragment tab, String name, String email, String phone) {
        ((EditText) tab.getView().findViewById(R.id.name_edit)).setText(name);
        ((EditText) tab.getView().findViewById(R.id.email_edit)).setText(email);
        ((EditText) tab.getView().findViewById(R.id.phone_edit)).setText(phone);
    }

    /** Spins and lets the wheel stop; returns the prize shown. */
    String spin(SpinwheelFragment tab) {
        tab.getView().findViewById(R.id.spin).performClick();
        // Robolectric's main looper runs posted and timed work only when it is advanced. Four
        // seconds of virtual time let the spin come to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TextView result = (TextView) tab.getView().findViewById(R.id.result);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // The prize is the first line of the result; any lines after it are dropped.
        return result.getText().toString().split("\n")[0];
    }

    @Test
    public void spinLandsOnThePrizeItShowsAndTheServerKeepsTheLead() {
        loginAs("alice@example.com", "alice123");
        SpinwheelFragment tab = openWheel();
        fill(tab, "Alice Andrews", "alice@example.com", "+44 20 7946 0001");
        String prize = spin(tab);
        int index = PRIZES.indexOf(prize);
        assertTrue(prize, index >= 0);
        // The wheel's rotation plus the won segment's own rotation must come to a multiple of 360
        // degrees, within 0.01. For example, a segment at 120 degrees needs the wheel at 240: (240
        // + 120) % 360 is 0.
        ViewGroup wheel = (ViewGroup) tab.getView().findViewById(R.id.wheel);
        // the won segment is under the pointer at the top
        assertEquals(0, (wheel.getRotation() + wheel.getChildAt(index).getRotation()) % 360, 0.01);

        // The lead reaches the server after the spin, so its count is waited on rather than
        // asserted at once.
        waitFor(() -> server.kept("spinwheel_leads").size() == 1);
        String lead = server.kept("spinwheel_leads").get(0);
        // The prize id follows the prize's position, so index 1 expects sw2.
        String id = Arrays.asList("sw1", "sw2", "sw3").get(index);
        // Each value is matched with its quotes, so it must be a whole JSON string and not part of
        // a longer one.
        for (String value : Arrays.asList("\"Alice Andrews\"", "\"alice@example.com\"", "\"" + id + "\"", "\"u1\"", "\"spinwheel\"")) {
            assertTrue(lead, lead.contains(value));
        }
        // The test ends only once the spin button is enabled again after the round.
        waitFor(() -> tab.getView().findViewById(R.id.spin).isEnabled());
    }

    @Test
    public void spinNeedsALoginANameAndAValidEmail() {
        // Not logged in: a spin with a filled form starts the login screen instead of spinning.
        SpinwheelFragment out = openWheel();
        fill(out, "Alice Andrews", "alice@example.com", "");
        out.getView().findViewById(R.id.spin).performClick();
        // Matches the started activity by the .login. package segment in its class name.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().contains(".login."));

        loginAs("alice@example.com", "alice123");
        SpinwheelFragment tab = openWheel();
        // An empty name and a malformed email each give the same toast. The phone is empty in both
        // cases.
        for (String[] form : new String[][]{{"", "alice@example.com"}, {"Alice", "not-an-email"}}) {
            fill(tab, form[0], form[1], "");
            tab.getView().findViewById(R.id.spin).performClick();
            // The looper is advanced as in spin, so a wheel started by mistake would have time to
            // show a result, which the GONE check would then catch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals("Please enter your name and a valid email", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, tab.getView().findViewById(R.id.result).getVisibility());
        }
        // No invalid form sent a lead.
        assertTrue(server.kept("spinwheel_leads").isEmpty());
    }

    @Test
    public void failedFetchShowsTheErrorAndALeadSentOfflineGoesWithTheNextSpin() {
        loginAs("alice@example.com", "alice123");
        // Logged in first and then cut off, so only the wheel's fetch fails.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        SpinwheelFragment offline = (SpinwheelFragment) openTab("spinwheel");
        TextView message = (TextView) offline.getView().findViewById(R.id.message);
        waitFor(() -> message.getVisibility() == View.VISIBLE && message.getText().toString().startsWith("Please check"));
        // With no prizes loaded, the spin button stays disabled.
        assertFalse(offline.getView().findViewById(R.id.spin).isEnabled());
        AppConfig.baseUrl = server.baseUrl();

        SpinwheelFragment tab = openWheel();
        fill(tab, "Alice Andrews", "alice@example.com", "");
        // Cut off after the wheel has loaded: the spin still shows a prize, but sending the lead
        // fails.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        spin(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second gives the lead's send time to fail; the server keeps nothing.
        assertTrue(server.kept("spinwheel_leads").isEmpty());

        AppConfig.baseUrl = server.baseUrl();
        spin(tab);
        // Two leads arrive after the second spin, so the lead that failed was held and sent along
        // with the new one.
        waitFor(() -> server.kept("spinwheel_leads").size() == 2);
    }
}
