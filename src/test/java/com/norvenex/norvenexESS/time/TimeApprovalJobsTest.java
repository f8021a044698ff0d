/*
 * Runs a manager's approvals. For OT (MBO5_1), it checks two pending rows, approves Arjun's
 * request from its detail screen, and finds one row still pending. A different spinner choice then
 * shows the approved request as well. For COA (MBO5_2), it rejects Priya's request from its row
 * and then approves the rest with the select-all checkbox, which leaves the list empty. Both
 * modules open TimeApproveRejectAttenFragment, so list() serves both. Each decision goes through a
 * confirm dialog and then a result dialog, read and pressed in that order.
 */
package com.norvenex.norvenexESS.time;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeApproveRejectAttenDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeApproveRejectAttenFragment;

import org.junit.Test;

/**
 * The manager approves an OT request from its detail (MBO5_1) and rejects, then approves
 * all, COA requests from the list (MBO5_2); each list read afterwards shows the decisions.
 */
public class TimeApprovalJobsTest extends TimeTestBase {

    @Test
    public void approveOtFromDetailAndCoaFromList() {
        HomeActivity home = login("meera.iyer", "Meera@12");

        // OT: the pending requests of both subordinates.
        new Navigator(home).navigateToModule("MBO5_1", "Approve/Reject OT");
        RecyclerView otRows = list(waitForFragment(home, TimeApproveRejectAttenFragment.class));
        // The rows arrive after the screen opens, so the wait is on the adapter's item count
        // rather than on laid-out children.
        waitUntil("pending OT", () -> otRows.getAdapter().getItemCount() == 2);
        View arjun = row(otRows, 0);
        assertEquals("Arjun Mehta", text(arjun, R.id.employee_name_textview));
        assertEquals("19 Mar 2024", text(arjun, R.id.attendance_applied_date_textview));
        // Rows show dates as "18 Mar 2024, 18:00", with a comma. The detail screen shows the same
        // time without the comma.
        assertEquals("18 Mar 2024, 18:00", text(arjun, R.id.fromDateTv));
        assertEquals("18 Mar 2024, 21:00", text(arjun, R.id.toDateTv));
        assertEquals("Priya Nair", text(row(otRows, 1), R.id.employee_name_textview));

        // The detail of Arjun's request, approved there; OK goes back to a fresh list.
        clickView(arjun);
        View detail = waitForFragment(home, TimeApproveRejectAttenDetailFragment.class).getView();
        // The detail fills in after opening, and the employee id is the field waited on before the
        // others are read.
        waitUntil("detail", () -> text(detail, R.id.employee_id_value).equals("E1001"));
        assertEquals("Arjun Mehta", text(detail, R.id.employee_name_textview));
        assertEquals("18 Mar 2024 18:00", text(detail, R.id.timeInValue));
        assertEquals("18 Mar 2024 21:00", text(detail, R.id.timeOutValue));
        // 18:00 to 21:00 gives the 3.00 hours shown.
        assertEquals("3.00", text(detail, R.id.no_of_hours_value));
        assertEquals("After Shift", text(detail, R.id.ot_specified_period_value));
        assertEquals("Production issue fix", text(detail, R.id.remarks_value));
        clickView(detail.findViewById(R.id.manager_approve_icon));
        assertEquals("Are you sure you want to approve?", dialogMessage());
        // BUTTON_POSITIVE on the confirm dialog sends the approval. The next dialog read is the
        // result message.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OT Request Approved Successfully!!!", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Closing the result dialog goes back to a new list fragment, so the list is looked up
        // again rather than reusing otRows.
        TimeApproveRejectAttenFragment otList = waitForFragment(home, TimeApproveRejectAttenFragment.class);
        RecyclerView pendingOt = list(otList);
        waitUntil("one pending OT", () -> pendingOt.getAdapter().getItemCount() == 1);
        assertEquals("Priya Nair", text(row(pendingOt, 0), R.id.employee_name_textview));
        ((Spinner) otList.getView().findViewById(R.id.leave_spinner)).setSelection(1);
        waitUntil("approved OT", () -> pendingOt.getAdapter().getItemCount() == 2);
        assertEquals("18 Mar 2024, 18:00", text(row(pendingOt, 1), R.id.fromDateTv));

        // COA: Priya's request rejected from the list, then the rest approved all at once; the
        // list read after that has nothing pending.
        new Navigator(home).navigateToModule("MBO5_2", "Approve/Reject COA");
        TimeApproveRejectAttenFragment coaList = waitForFragment(home, TimeApproveRejectAttenFragment.class);
        RecyclerView coaRows = list(coaList);
        waitUntil("pending COA", () -> coaRows.getAdapter().getItemCount() == 2);
        assertEquals("Priya Nair", text(row(coaRows, 1), R.id.employee_name_textview));
        // The reject icon is on Priya's row, at index 1, so the action applies to that row alone.
        clickView(row(coaRows, 1).findViewById(R.id.manager_reject_icon));
        assertEquals("Are you sure you want to reject?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("COA Request Rejected Successfully!!!", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Here the list refreshes in place after the result dialog, so coaRows is still the view
        // to read.
        waitUntil("one pending COA", () -> coaRows.getAdapter().getItemCount() == 1);
        assertEquals("Arjun Mehta", text(row(coaRows, 0), R.id.employee_name_textview));
        // The checkbox belongs to the fragment's view, not to a row. Clicking it asks to approve
        // every remaining row.
        clickView(coaList.getView().findViewById(R.id.checkBox));
        assertEquals("Are you sure you want to approve all?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("COA Request Approved Successfully!!!", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Once every request is decided, the app shows "No data available" and the adapter holds
        // no items.
        waitForToast("No data available");
        assertEquals(0, coaRows.getAdapter().getItemCount());
    }

    private static RecyclerView list(TimeApproveRejectAttenFragment fragment) {
        // Both modules use the same RecyclerView id, so this helper serves the OT and COA lists
        // alike.
        return fragment.getView().findViewById(R.id.attendance_recyclerview);
    }
}
