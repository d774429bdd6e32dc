/*
 * Drives the workforce job screens end to end under Robolectric for a customer and for a worker.
 * Each test logs in, opens the Jobs tab, clicks cards, buttons and dialogs, and then checks the
 * toasts, the texts on screen and the JSON bodies the test server kept. When a test starts an
 * activity, it reads the intent off the shadow application with next, which checks the activity
 * class, and then launches it. Dialogs are confirmed with ok. The failure test points
 * AppConfig.baseUrl at DEAD_SERVER to make requests fail, and restores it before the next login.
 * find and row walk the view tree so a card can be reached by its text.
 */
package io.aida.plato.workforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.location.places.ui.PlacePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.activities.workforce.CustomerJobModalActivity;
import io.aida.plato.activities.workforce.CustomerJobRatingModalActivity;
import io.aida.plato.activities.workforce.CustomerJobsFragment;
import io.aida.plato.activities.workforce.EditAdditionalJobFieldsActivity;
import io.aida.plato.activities.workforce.JobDetailFragment;
import io.aida.plato.activities.workforce.NewJobFragment;
import io.aida.plato.activities.workforce.NewJobModalActivity;
import io.aida.plato.activities.workforce.WorkerJobModalActivity;
import io.aida.plato.activities.workforce.WorkforceFragment;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** Workforce jobs: a customer requests, follows, cancels and rates jobs; a worker moves them on. */
public class WorkforceTest extends AppTestBase {

    /**
     * A loopback address on port 9 where the test expects no server, so any request sent there
     * fails; it is put into AppConfig.baseUrl only for as long as a failure is wanted.
     */
    static final String DEAD_SERVER = "http://127.0.0.1:9";

    @Test
    public void customerRequestsAJobWithItsRequiredFieldsDateAndPlace() throws Exception {
        loginAs("cathy@example.com", "customer123");
        // For a customer the Jobs tab is a CustomerJobsFragment, while for a worker it is a
        // WorkforceFragment, so a wrong role fails on this cast.
        CustomerJobsFragment jobs = (CustomerJobsFragment) openTab("Jobs");
        // The seeded job shows only once the list has loaded, so the test waits for it before
        // clicking anything.
        waitFor(() -> texts(jobs.getView()).contains("Leaking kitchen tap"));
        jobs.getView().findViewById(R.id.request_new_job).performClick();
        Activity modal = launch(next(NewJobModalActivity.class));
        NewJobFragment form = (NewJobFragment) fragmentOf(modal);
        View v = form.getView();
        // The extra job fields appear after the form itself, so the test waits for the Urgency
        // label before it reads the card that holds them.
        waitFor(() -> texts(v).contains("Urgency"));
        assertEquals("Plumbing", ((SingleSpinner) v.findViewById(R.id.job_type)).getText().toString());
        assertEquals("cathy@example.com", edit(v, R.id.email_edit).getText().toString());

        // the phone is required to create a job; the urgency field is required and enforced
        edit(v, R.id.phone_edit).setText("");
        // Phone is checked before urgency, so with both missing only the phone toast shows;
        // filling the phone brings up the urgency toast next.
        v.findViewById(R.id.request).performClick();
        assertEquals("Phone is required", ShadowToast.getTextOfLatestToast());
        edit(v, R.id.phone_edit).setText("555 0101");
        v.findViewById(R.id.request).performClick();
        assertEquals("Urgency is required", ShadowToast.getTextOfLatestToast());
        // No job body reaches the server while validation is failing.
        assertTrue(server.kept("jobs").isEmpty());

        // the job type and urgency are picked in their dialogs
        v.findViewById(R.id.job_type).performClick();
        // Item 1 is the second entry, Electrical, which is sent as job category id jt2.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Electrical", ((SingleSpinner) v.findViewById(R.id.job_type)).getText().toString());
        ViewGroup fields = (ViewGroup) v.findViewById(R.id.additional_fields_card);
        // The extra-field rows sit in a fixed order: child 0 is urgency (single choice), 1 is
        // rooms (multiple choice) and 2 is floors (a slider).
        SingleSpinner urgency = (SingleSpinner) fields.getChildAt(0).findViewById(R.id.label_edit);
        urgency.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("This week", urgency.getText().toString());
        MultiSpinner rooms = (MultiSpinner) fields.getChildAt(1).findViewById(R.id.label_edit);
        rooms.performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the multiple-choice dialog, items 0 and 2 are ticked and then confirmed. The label
        // joins their names as "Kitchen, Bathroom", while the body joins their values as
        // "kitchen,bath".
        shadowOf(choices).clickOnItem(0);
        shadowOf(choices).clickOnItem(2);
        ok(choices);
        assertEquals("Kitchen, Bathroom", rooms.getText().toString());
        ((DiscreteSlider) fields.getChildAt(2).findViewById(R.id.label_edit)).setPosition(5);

        // date and time from the picker
        v.findViewById(R.id.scheduled_date).performClick();
        // The date picker dialog is posted to the main looper, so the looper must run before
        // getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) find(picker.getWindow().getDecorView(), x -> x instanceof DatePicker)).updateDate(2027, 0, 15);
        TimePicker time = (TimePicker) find(picker.getWindow().getDecorView(), x -> x instanceof TimePicker);
        time.setHour(9);
        time.setMinute(30);
        ok(picker);
        assertEquals("15 Jan 2027", ((android.widget.TextView) v.findViewById(R.id.scheduled_date)).getText().toString());

        // the place picker opens only with the location permission, and the picked place is shown
        v.findViewById(R.id.select_location).performClick();
        // Without ACCESS_FINE_LOCATION, tapping the place button starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        v.findViewById(R.id.select_location).performClick();
        Intent pick = shadowOf(modal).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.getAction());
        // The place result is handed back through the shadow as if the picker had returned it,
        // with an address and a latitude and longitude.
        shadowOf(modal).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_ADDRESS, "3 Dock Road")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 51.4).putExtra(PlacePicker.EXTRA_LONGITUDE, -0.1));
        assertTrue(texts(v).contains("3 Dock Road"));

        edit(v, R.id.description_edit).setText("Sparking socket");
        v.findViewById(R.id.request).performClick();
        // The request is sent off the main thread, so the test polls until the server has kept
        // exactly one job.
        waitFor(() -> server.kept("jobs").size() == 1);
        JSONObject kept = new JSONObject(server.kept("jobs").get(0));
        assertEquals("jt2", kept.getJSONObject("job_category").getString("id"));
        assertEquals("555 0101", kept.getString("customer_phone"));
        // Each choice is sent as its value, not its label. "This week" becomes "week", the rooms
        // are joined by a comma with no space, and slider position 5 is sent as "6".
        assertEquals("{\"urgency\":\"week\",\"rooms\":\"kitchen,bath\",\"floors\":\"6\"}", kept.getJSONObject("additional_fields").toString());
        assertEquals("3 Dock Road", kept.getJSONObject("job_location").getString("address"));
        // Only the date is checked, so the time and zone part of the string is not pinned down.
        assertTrue(kept.getString("scheduled_time").startsWith("2027-01-15"));
        // The modal finishes only after the server has accepted the job, and then the success
        // toast is shown.
        waitFor(modal::isFinishing);
        assertEquals("Appointment Request Sent", ShadowToast.getTextOfLatestToast());

        // the list shows it
        CustomerJobsFragment again = (CustomerJobsFragment) openTab("Jobs");
        waitFor(() -> texts(again.getView()).contains("Sparking socket"));
    }

    @Test
    public void workerTakesAJobCallsTheCustomerAndCompletesItWithItsExtraFields() throws Exception {
        loginAs("walt@example.com", "worker123");
        WorkforceFragment tabs = (WorkforceFragment) openTab("Jobs");
        waitFor(() -> texts(tabs.getView()).contains("Leaking kitchen tap"));
        // Every job status name appears in the worker's view.
        assertTrue(texts(tabs.getView()).containsAll(Arrays.asList("new", "assigned", "in_progress", "done", "cancelled")));
        // clickCard clicks the nearest clickable parent of the TextView whose text is exactly this
        // title.
        clickCard(tabs.getView(), "Leaking kitchen tap");
        Activity modal = launch(next(WorkerJobModalActivity.class));
        JobDetailFragment detail = (JobDetailFragment) fragmentOf(modal);
        View v = detail.getView();
        assertTrue(texts(v).containsAll(Arrays.asList("Cathy Cruz", "new", "accept")));

        // the call is logged before the dialer opens
        v.findViewById(R.id.phone_icon).performClick();
        // The phone icon opens the dialer with a tel: URI built from the customer's number.
        assertEquals("tel:+44 20 7946 0006", shadowOf(modal).getNextStartedActivity().getData().toString());
        // The call is also kept as a job_calls record for job j1; the record is sent
        // asynchronously, hence the wait.
        waitFor(() -> server.kept("job_calls").size() == 1);
        assertEquals("j1", new JSONObject(server.kept("job_calls").get(0)).getString("job_id"));
        v.findViewById(R.id.email_icon).performClick();
        // The email icon goes through a chooser rather than straight to a mail app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(modal).getNextStartedActivity().getAction());

        // accept and start ask only for confirmation
        v.findViewById(R.id.act1).performClick();
        ok(ShadowDialog.getLatestDialog());
        waitFor(() -> texts(v).contains("start"));
        assertTrue(texts(v).contains("assigned"));
        // The toast is the transition name followed by " Successful!".
        assertEquals("accept Successful!", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.act1).performClick();
        ok(ShadowDialog.getLatestDialog());
        waitFor(() -> texts(v).contains("complete"));

        // complete needs the place (the job had none), the amount and the parts used; the floors go up to six
        assertFalse(texts(v).contains("5 Quay Street"));
        v.findViewById(R.id.act1).performClick();
        // Unlike accept and start, complete opens EditAdditionalJobFieldsActivity first.
        Activity editor = launch(next(EditAdditionalJobFieldsActivity.class));
        View form = fragmentOf(editor).getView();
        assertTrue(texts(form).contains("Parts used"));
        // The amount starts empty and is required; a tap without it gives a toast and no dialog.
        assertEquals("", edit(form, R.id.amount_edit).getText().toString());
        edit(form, R.id.location_edit).setText("5 Quay Street");
        form.findViewById(R.id.act1).performClick();
        assertEquals("Please enter the amount", ShadowToast.getTextOfLatestToast());
        edit(form, R.id.amount_edit).setText("120");
        // The last two rows of default_fields are the parts text field and the floors slider.
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.default_fields);
        ((EditText) rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.label_edit)).setText("Washer");
        ((DiscreteSlider) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.label_edit)).setPosition(5);
        form.findViewById(R.id.act1).performClick();
        // The confirmation dialog comes only after the required fields pass.
        ok(ShadowDialog.getLatestDialog());
        waitFor(editor::isFinishing);
        // Index 2 is the third job_logs body, after the bodies for accept (0) and start (1).
        JSONObject log = new JSONObject(server.kept("job_logs").get(2));
        assertEquals("tr_complete", log.getString("transition_id"));
        assertEquals("Washer", log.getJSONObject("additional_fields").getString("parts"));
        assertEquals("6", log.getJSONObject("additional_fields").getString("floors"));
        // the detail screen hears of the change
        waitFor(() -> texts(v).contains("done"));
        assertTrue(texts(v).containsAll(Arrays.asList("120", "5 Quay Street")));
    }

    @Test
    public void customerCancelsARequestRatesADoneJobAndCallsSupport() throws Exception {
        loginAs("cathy@example.com", "customer123");
        CustomerJobsFragment jobs = (CustomerJobsFragment) openTab("Jobs");
        waitFor(() -> texts(jobs.getView()).contains("Leaking kitchen tap"));
        clickCard(jobs.getView(), "Leaking kitchen tap");
        Activity modal = launch(next(CustomerJobModalActivity.class));
        View v = fragmentOf(modal).getView();
        // A job that is still new shows these texts to the customer, with a cancel button.
        assertTrue(texts(v).containsAll(Arrays.asList("Requested", "We are finding someone for you.", "Cancel request")));
        v.findViewById(R.id.act1).performClick();
        ok(ShadowDialog.getLatestDialog());
        waitFor(() -> texts(v).contains("Cancelled"));
        // The cancellation is the first job_logs body, with transition id tr_cancel.
        assertEquals("tr_cancel", new JSONObject(server.kept("job_logs").get(0)).getString("transition_id"));
        // Once cancelled, no customer action is left, so act1 is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.act1).getVisibility());

        // the support call
        modal.findViewById(R.id.modal_action).performClick();
        assertEquals("tel:+44 20 7946 0999", shadowOf(modal).getNextStartedActivity().getData().toString());
        // Calling support also finishes the modal.
        assertTrue(modal.isFinishing());

        // a done job is rated once
        clickCard(jobs.getView(), "Fix boiler pressure");
        Activity done = launch(next(CustomerJobModalActivity.class));
        fragmentOf(done).getView().findViewById(R.id.rate).performClick();
        Activity rating = launch(next(CustomerJobRatingModalActivity.class));
        View r = fragmentOf(rating).getView();
        assertTrue(texts(r).contains("Fix boiler pressure"));
        ((RatingBar) r.findViewById(R.id.rating)).setRating(4);
        edit(r, R.id.feedback_edit).setText("Quick fix");
        r.findViewById(R.id.rate).performClick();
        // The rating modal finishes at once on submit, and the request is still sent after that,
        // so the test waits for the kept rating.
        assertTrue(rating.isFinishing());
        waitFor(() -> server.kept("job_ratings").size() == 1);
        JSONObject kept = new JSONObject(server.kept("job_ratings").get(0));
        assertEquals("j3", kept.getString("job_id"));
        // The rating is a float, so setRating(4) is sent as "4.0".
        assertEquals("4.0", kept.getString("rating"));
        assertEquals("Quick fix", kept.getString("feedback"));
        clickCard(jobs.getView(), "Fix boiler pressure");
        Activity last = launch(next(CustomerJobModalActivity.class));
        // A job that has been rated no longer shows the rate button.
        assertEquals(View.GONE, fragmentOf(last).getView().findViewById(R.id.rate).getVisibility());
        // left within the second before its map shows
        new Instrumentation().callActivityOnDestroy(last);
        // Idling for two seconds runs the delayed tasks against the destroyed activity, and the
        // test passes only if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void loggedOutRequestGoesToLoginAndFailedRequestsKeepTheScreen() throws Exception {
        // No loginAs here, so the tab opens as a guest.
        config();
        CustomerJobsFragment guest = (CustomerJobsFragment) openTab("Jobs");
        guest.getView().findViewById(R.id.request_new_job).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A guest asking for a job is sent to a login screen, not to the new job modal.
        assertFalse(NewJobModalActivity.class.getName().equals(login.getComponent().getClassName()));
        assertTrue(login.getComponent().getClassName().contains("login"));

        // with the server gone, a request keeps the form and a worker's action leaves the job as it was
        loginAs("cathy@example.com", "customer123");
        CustomerJobsFragment jobs = (CustomerJobsFragment) openTab("Jobs");
        waitFor(() -> texts(jobs.getView()).contains("Leaking kitchen tap"));
        jobs.getView().findViewById(R.id.request_new_job).performClick();
        Activity modal = launch(next(NewJobModalActivity.class));
        View v = fragmentOf(modal).getView();
        waitFor(() -> texts(v).contains("Urgency"));
        ((SingleSpinner) ((ViewGroup) v.findViewById(R.id.additional_fields_card)).getChildAt(0).findViewById(R.id.label_edit)).setSelected(0);
        // The address is switched only after the form has loaded its fields, so only the send
        // fails.
        AppConfig.baseUrl = DEAD_SERVER;
        v.findViewById(R.id.request).performClick();
        // The failure toast comes asynchronously, so the test polls for its exact text.
        waitFor(() -> "Sending Appointment Request Failed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modal.isFinishing());

        // The real server is restored first, because the worker's login and job list need it.
        AppConfig.baseUrl = server.baseUrl();
        loginAs("walt@example.com", "worker123");
        WorkforceFragment tabs = (WorkforceFragment) openTab("Jobs");
        waitFor(() -> texts(tabs.getView()).contains("Leaking kitchen tap"));
        clickCard(tabs.getView(), "Leaking kitchen tap");
        View detail = fragmentOf(launch(next(WorkerJobModalActivity.class))).getView();
        // The address is switched after the detail screen has loaded, so only the accept call
        // fails.
        AppConfig.baseUrl = DEAD_SERVER;
        detail.findViewById(R.id.act1).performClick();
        ok(ShadowDialog.getLatestDialog());
        waitFor(() -> "accept Failed!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed accept, the screen still shows new with the accept button, and no log
        // was kept.
        assertTrue(texts(detail).containsAll(Arrays.asList("new", "accept")));
        assertTrue(server.kept("job_logs").isEmpty());
    }

    /** The first view under root (root included) that matches. */
    static View find(View root, Predicate<View> test) {
        // The search is depth-first and checks a view before its children, so the first match in
        // child order wins; null means nothing matched.
        if (test.test(root)) return root;
        // The instanceof test in the condition lets a plain View skip the loop and give null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The card or row (the nearest clickable parent) that shows the text. */
    static View row(View root, String text) {
        // The text must match exactly. With no match, view is null and the next line throws, which
        // fails the test.
        View view = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static void clickCard(View root, String text) {
        row(root, text).performClick();
    }

    private Intent next(Class<?> activity) {
        // Each call takes the next started intent off the shadow's queue. If nothing was started,
        // the result is null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Presses a dialog's positive button (its click arrives through the main looper). */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit(View root, int id) {
        return (EditText) root.findViewById(id);
    }
}
