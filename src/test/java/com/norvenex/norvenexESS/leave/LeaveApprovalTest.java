/*
 * Signs in as a manager and clears the pending leave list in three ways: rejecting one row from
 * its icon, approving from the detail screen, and approving all with the checkbox. Rows are
 * located by text through row, which scrolls the recycler so each position is bound before its
 * children are searched. Counts come from the adapter, so waits compare against the list's full
 * size rather than the rows laid out. A final reopen checks that nothing is left pending.
 */
package com.norvenex.norvenexESS.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApproveRejectLeaveDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApproveRejectLeaveFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The manager approves or rejects the associates' pending leave (MBO4_5): one row, from
 * the detail screen, and all at once.
 */
public class LeaveApprovalTest extends LeaveScreens {

    /**
     * The steps depend on each other: each one expects the list the previous step left, going from
     * three rows down to none.
     */
    @Test
    public void rejectOneApproveFromDetailThenAll() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        openMenu(home, "MBO4_5");
        RecyclerView rows = waitForFragment(home, ApproveRejectLeaveFragment.class).getView().findViewById(R.id.leave_recyclerview);
        // Count is -1 until the adapter is set, so the wait cannot match before the list loads.
        waitUntil("three pending leaves", () -> count(rows) == 3);
        assertTrue(texts(row(rows, "Casual Leave")).containsAll(List.of("Arjun Mehta", "From 2027-01-04", "To 2027-01-04")));
        assertTrue(texts(row(rows, "Sick Leave")).contains("Priya Nair"));

        // Reject Priya's sick leave from its row; remarks are required.
        row(rows, "Sick Leave").findViewById(R.id.manager_reject_icon).performClick();
        // The remarks dialog is the latest one right after the click, and submitting it empty is
        // refused with a toast.
        Dialog remarks = ShadowDialog.getLatestDialog();
        remarks.findViewById(R.id.submit_btn).performClick();
        waitForToast("Please Enter Remarks");
        ((android.widget.TextView) remarks.findViewById(R.id.remarks_editText)).setText("Please apply with a certificate");
        remarks.findViewById(R.id.submit_btn).performClick();
        // The confirmation is a separate dialog, so the test waits for one newer than the remarks
        // dialog.
        AlertDialog done = waitForDialog(remarks);
        assertEquals("Leave Approval/Rejection Operation is done successfully and the applicant will be notified to his/her email address", message(done));
        press(done, DialogInterface.BUTTON_NEGATIVE);
        // row returns null once no position shows the sick leave.
        waitUntil("two left", () -> count(rows) == 2 && row(rows, "Sick Leave") == null);

        // Approve Priya's annual leave from the detail screen, which returns to a fresh list.
        row(rows, "Annual Leave").performClick();
        View detail = waitForFragment(home, ApproveRejectLeaveDetailFragment.class).getView();
        assertEquals("Priya Nair", text(detail, R.id.employee_name_textview));
        assertEquals("2027-01-11", text(detail, R.id.from_date_text_view));
        assertEquals("Trip home", text(detail, R.id.comments_textview));
        detail.findViewById(R.id.approve_leave_btn).performClick();
        // The remarks field and the submit button are found in the detail view itself.
        type(detail, R.id.remarks_editText, "Enjoy");
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.submit_btn).performClick();
        done = waitForDialog(before);
        press(done, DialogInterface.BUTTON_NEGATIVE);
        // The list is looked up again from the fragment now shown, because the earlier rows
        // reference belongs to the screen from before the detail.
        RecyclerView fresh = waitForFragment(home, ApproveRejectLeaveFragment.class).getView().findViewById(R.id.leave_recyclerview);
        waitUntil("only Arjun's leave left", () -> count(fresh) == 1 && row(fresh, "Arjun Mehta") != null);

        // Approve all that is left.
        before = ShadowDialog.getLatestDialog();
        ((CheckBox) home.findViewById(R.id.checkBox)).performClick();
        AlertDialog all = waitForDialog(before);
        assertEquals("Are you sure you want to approve all?", message(all));
        press(all, DialogInterface.BUTTON_POSITIVE);
        // The fresh list empties once the approve-all request completes.
        waitUntil("nothing left", () -> count(fresh) == 0);

        // Read again: nothing is pending.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        openMenu(home, "MBO4_5");
        waitForFragment(home, ApproveRejectLeaveFragment.class);
        waitForToast("No data available");
    }

    /**
     * Returns the adapter's item count, or -1 before an adapter is set, so it counts every row and
     * not only those laid out.
     */
    private static int count(RecyclerView rows) {
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /** The row showing the text, scrolled into view; null when no row shows it. */
    private static View row(RecyclerView rows, String text) {
        for (int i = 0; i < count(rows); i++) {
            // Scrolling and idling binds the row at i, so childShowing can see it among the
            // laid-out children.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = childShowing(rows, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
