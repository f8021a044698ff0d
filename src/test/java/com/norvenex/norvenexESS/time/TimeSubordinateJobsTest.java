/*
 * Opens the manager's subordinate attendance (MBO5_3) and checks the three names and the result
 * label. The search field narrows the list, and the one match, Priya, is opened. Her attendance
 * detail is expected to show one calendar event for each day of the current month, and again for
 * the previous month after the back arrow. The expected month comes from the device clock, so the
 * title and the day counts follow the date the test runs on.
 */
package com.norvenex.norvenexESS.time;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeSubAttnDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeSubordinateAttendanceFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The manager's subordinates (MBO5_3), found by name, and one subordinate's month of
 * attendance as calendar dots, this month and the one before.
 */
public class TimeSubordinateJobsTest extends TimeTestBase {

    @Test
    public void subordinatesAndOnesMonthOfAttendance() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        new Navigator(home).navigateToModule("MBO5_3", "Subordinate Attendance");
        View screen = waitForFragment(home, TimeSubordinateAttendanceFragment.class).getView();
        RecyclerView people = screen.findViewById(R.id.subordinate_attn_emp_recyclerview);
        // The list loads after the screen opens. Three subordinates give the label "Result 0-3".
        waitUntil("subordinates", () -> people.getAdapter().getItemCount() == 3);
        assertEquals("Result 0-3", text(screen, R.id.subordinate_attn_result_TextView));
        assertEquals("Arjun Mehta", text(row(people, 0), R.id.name_textview));
        assertEquals("E1001", text(row(people, 0), R.id.username_textview));
        assertEquals("Rahul Verma", text(row(people, 2), R.id.name_textview));

        // A name nobody has finds none; "pr" finds Priya.
        SearchView search = screen.findViewById(R.id.searchView1);
        // A name with no match leaves "Result 0-0". The label changes without a submit, as the
        // query text changes.
        search.setQuery("Zoya", false);
        assertEquals("Result 0-0", text(screen, R.id.subordinate_attn_result_TextView));
        search.setQuery("pr", false);
        assertEquals("Result 0-1", text(screen, R.id.subordinate_attn_result_TextView));
        // After the "pr" query, row 0 is the one match, and the detail's name below must be Priya
        // Nair.
        clickView(row(people, 0));

        // Her month: one dot per day, the title naming the month; the arrow back loads the month
        // before.
        View detail = waitForFragment(home, TimeSubAttnDetailFragment.class).getView();
        // The arrow forward does nothing while her month is still loading.
        detail.findViewById(R.id.right_arrow_btn).performClick();
        // The month is read from the clock here. The expected title and the number of dots are
        // computed from it.
        Calendar month = Calendar.getInstance();
        waitUntil("detail", () -> text(detail, R.id.employee_name_textview).equals("Priya Nair"));
        assertEquals("E1002", text(detail, R.id.employee_id_value));
        // The title uses the pattern "MMM yyyy" in the default locale, for example "Mar 2024".
        assertEquals(new SimpleDateFormat("MMM yyyy").format(month.getTime()), text(detail, R.id.calendar_title_textview));
        CompactCalendarView calendar = detail.findViewById(R.id.compactcalendar_view_sub);
        // getActualMaximum gives the month's length, 28 to 31. For February of a non-leap year, 28
        // events are expected.
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.getEventsForMonth(month.getTime()).size());

        // Moving to day 1 first makes the date the first of the previous month. For example, 31
        // May becomes 1 May and then 1 April.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        String before = new SimpleDateFormat("MMM yyyy").format(month.getTime());
        clickView(detail.findViewById(R.id.left_arrow_btn));
        // The previous month loads after the tap. The title changing to that month is the signal
        // that its events are in the calendar.
        waitUntil(before, () -> text(detail, R.id.calendar_title_textview).equals(before));
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.getEventsForMonth(month.getTime()).size());
    }
}
