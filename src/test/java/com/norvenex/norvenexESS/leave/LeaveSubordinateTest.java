/*
 * Runs one manager flow from start to end. It logs in as a manager and opens sub-menu MBO4_4. It
 * narrows the subordinate search and opens the leave summary from the first name. It checks the
 * applied and cancelled tabs, then rejects the pending leave of 2027-01-11 to 2027-01-12 from its
 * detail screen. The rejection changes the data the app reads, so the steps must run in this
 * order: the summary read at the end expects that leave to have moved from the applied tab to the
 * cancelled tab.
 */
package com.norvenex.norvenexESS.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.SubordinateSummaryList;
import com.norvenex.norvenexESS.presentation.ui.fragments.ViewSubordinateDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ViewSubordinateSearchFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ViewSubordinateSummaryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The manager searches a subordinate (MBO4_4), sees the subordinates' leave by tab and
 * rejects a pending leave from its detail screen.
 */
public class LeaveSubordinateTest extends LeaveScreens {

    @Test
    public void searchSummaryDetailAndReject() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        openMenu(home, "MBO4_4");
        View search = waitForFragment(home, ViewSubordinateSearchFragment.class).getView();
        // With no query, the result label reads "0-6". After the query "test" it reads "0-3", and
        // no submit is needed, so the list is narrowed as the query text changes.
        assertEquals("0-6", text(search, R.id.total_search_result_textview));
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("test", false);
        assertEquals("0-3", text(search, R.id.total_search_result_textview));
        // openSummary taps the first of the three names left by the query.
        View screen = openSummary(home, search);

        // The cards load after the summary opens, and card returns null until then. Waiting here
        // keeps the next assertions from reading an empty pager.
        waitUntil("pending leave", () -> card(screen, "2027-01-11 to 2027-01-12") != null);
        assertTrue(texts(card(screen, "2027-01-11 to 2027-01-12")).containsAll(List.of("Annual Leave", "Priya Nair", "Pending at")));
        assertTrue(card(screen, "2027-01-04 to 2027-01-04") != null);
        // The rejected leave of 2026-08-14 is expected under the cancelled tab, so this tab lists
        // rejected leaves as well as cancelled ones.
        screen.findViewById(R.id.tab_cancelled_leave).performClick();
        waitUntil("rejected leave", () -> card(screen, "2026-08-14 to 2026-08-14") != null);
        assertTrue(texts(card(screen, "2026-08-14 to 2026-08-14")).containsAll(List.of("Priya Nair", "Rejected by")));

        // Priya's pending annual leave is rejected from its detail screen; remarks are required.
        screen.findViewById(R.id.tab_applied_leave).performClick();
        // Switching tabs replaces the cards shown, so the pending card is waited for again before
        // it is tapped.
        waitUntil("pending leave", () -> card(screen, "2027-01-11 to 2027-01-12") != null);
        card(screen, "2027-01-11 to 2027-01-12").performClick();
        View detail = waitForFragment(home, ViewSubordinateDetailFragment.class).getView();
        assertEquals("Priya Nair", text(detail, R.id.employee_name_textview));
        assertEquals("Trip home", text(detail, R.id.comments_textview));
        // Reject is chosen first, and submit is then pressed with empty remarks. The expected
        // toast shows that the request is refused without remarks.
        detail.findViewById(R.id.reject_leave_btn).performClick();
        detail.findViewById(R.id.submit_btn).performClick();
        waitForToast("Please Enter Remarks");
        type(detail, R.id.remarks_editText, "Release week");
        // The latest dialog is recorded before submitting, so waitForDialog can tell the new
        // result dialog apart from any shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.submit_btn).performClick();
        AlertDialog done = waitForDialog(before);
        assertEquals("Leave Approval/Rejection Operation is done successfully and the applicant will be notified to his/her email address", message(done));
        // The negative button closes the result dialog, and the app lands on a new search screen,
        // as the next wait expects.
        press(done, DialogInterface.BUTTON_NEGATIVE);

        // Back on the search screen; the summary now lists the leave as rejected.
        View searchAgain = waitForFragment(home, ViewSubordinateSearchFragment.class).getView();
        // The new search screen has no query, so this taps the first name of the full list. The
        // test expects it to show the same leaves.
        View again = openSummary(home, searchAgain);
        waitUntil("pending leaves", () -> card(again, "2027-01-04 to 2027-01-04") != null);
        // This runs only after the 2027-01-04 card is present, so the list has loaded and a null
        // here means the rejected leave has left the applied tab.
        assertTrue(card(again, "2027-01-11 to 2027-01-12") == null);
        again.findViewById(R.id.tab_cancelled_leave).performClick();
        // The leave rejected above now appears under the cancelled tab, next to the older rejected
        // one.
        waitUntil("rejected leave", () -> card(again, "2027-01-11 to 2027-01-12") != null);
        assertTrue(texts(card(again, "2027-01-11 to 2027-01-12")).contains("Rejected by"));
    }

    /** Taps the first name in the search results, which opens the subordinates' leave summary. */
    private static View openSummary(HomeActivity home, View search) {
        // Waits until at least one name row is laid out, since getChildAt(0) would return null
        // before then.
        RecyclerView names = search.findViewById(R.id.leave_recyclerview);
        waitUntil("names", () -> names.getChildCount() > 0);
        tap(names, names.getChildAt(0));
        return waitForFragment(home, ViewSubordinateSummaryFragment.class).getView();
    }

    /**
     * Looks up the list inside the pager on every call, because tab switches and reloads replace
     * the cards. Returns the child showing the text, or null.
     */
    private static View card(View screen, String text) {
        return childShowing(find(screen.findViewById(R.id.pager), SubordinateSummaryList.class), text);
    }
}
