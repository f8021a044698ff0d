/*
 * Drives the manager's approval and subordinate screens, reusing open, row and shown from
 * AttendanceJobsTest. Within the approval test the steps depend on each other: an approval removes
 * a request and a rejection from the detail returns to a shorter list, so the expected counts go
 * 4, 3, 2 only in that order. Dialogs go through answer, which waits for the latest AlertDialog,
 * checks its message and clicks a button. Calendar checks compare the event colours on a day with
 * the app's colour resources.
 */
package com.norvenex.norvenexESS.attendance;

import static com.norvenex.norvenexESS.attendance.AttendanceJobsTest.open;
import static com.norvenex.norvenexESS.attendance.AttendanceJobsTest.row;
import static com.norvenex.norvenexESS.attendance.AttendanceJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApproveRejectAttenDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApproveRejectAttenFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.SubordinateAttendenceFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.SubordinateAttnDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The manager's attendance jobs, driven as Meera Iyer (E1000), who manages Arjun Mehta
 * and Priya Nair, against the stand-in server.
 */
public class AttendanceManagerJobsTest extends AppTestBase {

    /** Pending requests approved from the list and rejected from the detail. */
    @Test
    public void approveAndRejectRequests() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        ApproveRejectAttenFragment approvals = open(home, "MBO3_9", "Approve/Reject Attendance", ApproveRejectAttenFragment.class);
        RecyclerView list = approvals.getView().findViewById(R.id.attendance_recyclerview);
        // The adapter is tested for null too, because the list has none until the read returns.
        // The server holds four pending requests.
        waitUntil("requests", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        View priya = row(list, 1);
        assertEquals("Priya Nair", shown(priya, R.id.employee_name_textview));
        assertEquals("9,10,16 November 2026", shown(priya, R.id.attendance_applied_date_textview));
        assertEquals("Attended the QA training", shown(priya, R.id.remarks));

        // A mistyped name finds nothing; deleting the slip finds Priya's two again.
        SearchView search = approvals.getView().findViewById(R.id.searchView1);
        // setQuery with submit false filters as the text changes. Asserting straight after each
        // call shows the filter applies at once: "Pri" keeps two of the four, and an empty query
        // brings back all four.
        search.setQuery("Priyx", false);
        assertEquals(0, list.getAdapter().getItemCount());
        search.setQuery("Pri", false);
        assertEquals(2, list.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(4, list.getAdapter().getItemCount());

        // Changing one's mind keeps the request.
        priya.findViewById(R.id.manager_approve_icon).performClick();
        // The negative button closes the dialog without a request, so the count stays at four.
        answer(DialogInterface.BUTTON_NEGATIVE, "Are you sure you want to approve?");
        assertEquals(4, list.getAdapter().getItemCount());

        // The row is fetched again after the dialog, because its holder may have been rebound in
        // the meantime.
        row(list, 1).findViewById(R.id.manager_approve_icon).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "Are you sure you want to approve?");
        waitForToast("Regularization request approved successfully.");
        // The approved request leaves the list, so position 1 now holds the next request, and that
        // row must be fetched again rather than reused.
        waitUntil("approved one gone", () -> list.getAdapter().getItemCount() == 3);
        View arjun = row(list, 1);
        assertEquals("Arjun Mehta", shown(arjun, R.id.employee_name_textview));
        assertEquals("5,9,23 October 2026", shown(arjun, R.id.attendance_applied_date_textview));

        arjun.findViewById(R.id.approveLayout).performClick();
        ApproveRejectAttenDetailFragment detail = waitForFragment(home, ApproveRejectAttenDetailFragment.class);
        assertEquals("Arjun Mehta", shown(detail.getView(), R.id.employee_name_textview));
        assertEquals("5,9,23 October 2026", shown(detail.getView(), R.id.applied_for_value));
        assertEquals("Biometric reader was down", shown(detail.getView(), R.id.remarks_value));
        // The title is awaited because the detail loads the employee's month in the background
        // after it opens.
        waitUntil("month", () -> "October 2026".equals(shown(detail.getView(), R.id.calendar_title_textview)));
        assertEquals("E1001", shown(detail.getView(), R.id.employee_id_value));
        CompactCalendarView calendar = detail.getView().findViewById(R.id.compactcalendar_view_details);
        // Applied-for days carry the leave colour and a worked day carries the present colour.
        // colors reads days of the month that is fixed in that helper.
        assertTrue(colors(calendar, 5).contains(color(home, R.color.calendar_other_leave_color)));
        assertTrue(colors(calendar, 23).contains(color(home, R.color.calendar_other_leave_color)));
        assertTrue(colors(calendar, 6).contains(color(home, R.color.attendance_calender_present_color)));

        // The next month's days are marked in that month, and the calendar stays on it.
        detail.getView().findViewById(R.id.right_arrow_btn_detail_sub).performClick();
        waitUntil("next month", () -> "November 2026".equals(shown(detail.getView(), R.id.calendar_title_textview)));
        // getFirstDayOfCurrentMonth checks that the calendar widget itself moved, not only the
        // title text above it.
        Calendar shownMonth = Calendar.getInstance();
        shownMonth.setTime(calendar.getFirstDayOfCurrentMonth());
        assertEquals(Calendar.NOVEMBER, shownMonth.get(Calendar.MONTH));
        assertTrue(calendar.getEvents(new GregorianCalendar(2026, Calendar.NOVEMBER, 6).getTime()).stream()
                .anyMatch(event -> event.getColor() == color(home, R.color.attendance_calender_present_color)));
        // The applied-for days are marked once, not again with every month loaded.
        assertEquals(List.of(color(home, R.color.calendar_other_leave_color)), colors(calendar, 23));

        // A rejection confirmed from the detail brings back a new list fragment, so the list is
        // looked up again and the old reference is not used.
        detail.getView().findViewById(R.id.manager_reject_icon).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "Are you sure you want to reject?");
        waitForToast("Regularization request rejected successfully.");
        ApproveRejectAttenFragment again = waitForFragment(home, ApproveRejectAttenFragment.class);
        RecyclerView left = again.getView().findViewById(R.id.attendance_recyclerview);
        waitUntil("two left", () -> left.getAdapter().getItemCount() == 2);
        assertEquals("3,4,9 November 2026", shown(row(left, 0), R.id.attendance_applied_date_textview));

        // A request for a run of days alone marks each day of the run.
        assertEquals("14-16 October 2026", shown(row(left, 1), R.id.attendance_applied_date_textview));
        // This request covers a run of days written with a dash. Checking its middle day shows
        // that every day of the run is marked, not only the two ends.
        row(left, 1).findViewById(R.id.approveLayout).performClick();
        ApproveRejectAttenDetailFragment run = waitForFragment(home, ApproveRejectAttenDetailFragment.class);
        CompactCalendarView runCalendar = run.getView().findViewById(R.id.compactcalendar_view_details);
        waitUntil("run marked", () -> colors(runCalendar, 15).contains(color(home, R.color.calendar_other_leave_color)));
    }

    /** The subordinates, searched, and one subordinate's month back and forth. */
    @Test
    public void subordinateAttendance() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        SubordinateAttendenceFragment team = open(home, "MBO3_10", "Subordinate Attendance", SubordinateAttendenceFragment.class);
        RecyclerView list = team.getView().findViewById(R.id.subordinate_attn_emp_recyclerview);
        // There are three subordinates, and the result label shows the range, "0-3".
        waitUntil("subordinates", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Result 0-3", shown(team.getView(), R.id.subordinate_attn_result_TextView));
        assertEquals("Arjun Mehta", shown(row(list, 0), R.id.name_textview));
        assertEquals("E1003", shown(row(list, 2), R.id.userid_textview));

        ((SearchView) team.getView().findViewById(R.id.searchView1)).setQuery("ar", false);
        // The query matches only one of the three names, and the result label follows the count.
        waitUntil("filtered", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Result 0-1", shown(team.getView(), R.id.subordinate_attn_result_TextView));
        row(list, 0).performClick();

        SubordinateAttnDetailFragment detail = waitForFragment(home, SubordinateAttnDetailFragment.class);
        Calendar month = Calendar.getInstance();
        waitUntil("this month", () -> DateUtils.formatDateMMMYYYY(month.getTimeInMillis())
                .equals(shown(detail.getView(), R.id.calendar_title_textview)));
        assertEquals("Arjun Mehta", shown(detail.getView(), R.id.employee_name_textview));
        assertEquals("E1001", shown(detail.getView(), R.id.employee_id_value));
        assertEquals("Engineering", shown(detail.getView(), R.id.department_value));

        // No month after this one.
        detail.getView().findViewById(R.id.right_arrow_btn).performClick();
        // This runs one idle pass after the arrow; the title must still name the current month
        // because no later month is offered.
        waitUntil("click", () -> true);
        assertEquals(DateUtils.formatDateMMMYYYY(month.getTimeInMillis()), shown(detail.getView(), R.id.calendar_title_textview));

        // A month back Arjun was present on the weekdays he neither missed (1-5, 9, 17, 23) nor
        // took off (12, 13), holidays aside.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        detail.getView().findViewById(R.id.left_arrow_btn).performClick();
        waitUntil("last month", () -> DateUtils.formatDateMMMYYYY(month.getTimeInMillis())
                .equals(shown(detail.getView(), R.id.calendar_title_textview)));
        CompactCalendarView calendar = detail.getView().findViewById(R.id.compactcalendar_view_sub);
        // For each day of last month, presence is expected on weekdays outside the listed missed
        // and leave days and the holidays. A Wednesday the 10th expects the present colour; a
        // Saturday never does. The assert works both ways, so the present colour must also be
        // missing on every other day.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            month.set(Calendar.DAY_OF_MONTH, day);
            int weekDay = month.get(Calendar.DAY_OF_WEEK);
            boolean present = weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY
                    && !java.util.Arrays.asList(1, 2, 3, 4, 5, 9, 12, 13, 17, 23).contains(day)
                    && !new java.text.SimpleDateFormat("dd/MM").format(month.getTime()).matches("26/01|15/08|02/10|25/12");
            List<Integer> colors = new java.util.ArrayList<>();
            for (Event event : calendar.getEvents(month.getTime())) {
                colors.add(event.getColor());
            }
            assertEquals("day " + day, present, colors.contains(color(home, R.color.attendance_calender_present_color)));
        }
    }

    // ---- helpers ----

    /** Answers the (appcompat) dialog showing the message. */
    static void answer(int button, String message) {
        // Both checks are needed, because the latest dialog can still be an earlier one or one
        // that is already dismissed.
        waitUntil("dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read from android.R.id.message, the standard message view of the
        // appcompat dialog.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Waiting for the dismissal keeps the next answer call from finding this same dialog as
        // the latest one.
        waitUntil("answered", () -> !dialog.isShowing());
    }

    static int color(HomeActivity home, int id) {
        // This returns the resolved ARGB int, the same form that Event.getColor gives, so the two
        // can be compared directly.
        return home.getResources().getColor(id);
    }

    /** The colours of the calendar's events on that day of October 2026. */
    static List<Integer> colors(CompactCalendarView calendar, int day) {
        List<Integer> colors = new java.util.ArrayList<>();
        // GregorianCalendar months are zero-based, so 9 is October. Days in other months need
        // getEvents directly, as the November check does.
        for (Event event : calendar.getEvents(new GregorianCalendar(2026, 9, day).getTime())) {
            colors.add(event.getColor());
        }
        return colors;
    }
}
