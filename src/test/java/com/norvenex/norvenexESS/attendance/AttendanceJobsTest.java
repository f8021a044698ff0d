/*
 * Drives the employee's attendance screens through the UI, as a user would: each test logs in
 * through AppTestBase, opens a module with Navigator by menu id, takes the tab's child fragment by
 * its class-name tag, and then polls the main looper until background reads fill the rows. The
 * expected values come from today's real calendar, so the tests compute day counts, week-ends and
 * holidays instead of fixing them. The static helpers at the end are also used by the manager
 * tests, which import open, row and shown from here.
 */
package com.norvenex.norvenexESS.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.AttenCardLayout;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttainDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceApproverOfficerFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceSumFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceRoasterFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceScheduleTabFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceTabFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DailyAttendanceFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DateAndTimeFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RegularizationFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RegularizationRemarksFragment;

import org.junit.Test;

import java.util.Calendar;

/**
 * The employee's attendance jobs, driven as Arjun Mehta (E1001) from the attendance
 * menu against the stand-in server.
 */
public class AttendanceJobsTest extends AppTestBase {

    /** The month's days, marking today, a month back and forth. */
    @Test
    public void dailyAttendanceMonthBackAndForth() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        AttendanceTabFragment tabs = open(home, "MBO3_1", "Attendance", AttendanceTabFragment.class);
        // child waits until the tab fragment has added this fragment, because the tabs attach
        // their children only after the tab fragment itself is shown.
        DailyAttendanceFragment daily = child(tabs, DailyAttendanceFragment.class);
        RecyclerView list = daily.getView().findViewById(R.id.daily_attendance_data_listview);
        Calendar today = Calendar.getInstance();
        String thisMonth = DateUtils.formatDateMMMYYYY(today.getTimeInMillis());
        // The wait needs both the label and a non-empty adapter, because the month label can
        // change before that month's read returns. After that there must be one row per day, so a
        // 30-day month gives 30 rows.
        waitUntil("this month", () -> thisMonth.equals(shown(daily, R.id.month_tv)) && list.getAdapter().getItemCount() > 0);
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getItemCount());

        // Today is not marked yet: its row offers Submit.
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Rows are zero-based by day of month, so the 15th sits at position 14.
        View todayRow = row(list, day - 1);
        // The date label is the two-digit day, a space and the short weekday from dayName, for
        // example "05 Tue".
        assertEquals(DateUtils.formatDateDD(today.getTimeInMillis()) + " " + dayName(today),
                ((TextView) todayRow.findViewById(R.id.date_tv)).getText().toString());
        assertEquals(View.VISIBLE, todayRow.findViewById(R.id.submit_attendance_btn).getVisibility());
        todayRow.findViewById(R.id.submit_attendance_btn).performClick();
        // Submit sends the mark to the server. The wait looks the row up again on each poll,
        // because the adapter may rebind a different holder for that position once the reply
        // comes.
        waitUntil("today marked", () -> "Present".equals(status(row(list, day - 1))));
        // The screen keeps the first read's flag, so Submit stays; a second mark is refused.
        row(list, day - 1).findViewById(R.id.submit_attendance_btn).performClick();
        waitForToast("Attendance is already marked for today.");

        // Forward past this month is not allowed.
        click(daily, R.id.forward_btn);
        // click(Fragment) idles the looper only once, so this assert runs right away; the label
        // must still name the current month.
        assertEquals(thisMonth, shown(daily, R.id.month_tv));

        // previous is today's month moved back by one, so its label and day count are what the
        // backward arrow must produce. For example, from any day in a 31-day month it names the
        // month before, with that month's own length.
        Calendar previous = (Calendar) today.clone();
        previous.set(Calendar.DAY_OF_MONTH, 1);
        previous.add(Calendar.MONTH, -1);
        click(daily, R.id.backward_btn);
        String lastMonth = DateUtils.formatDateMMMYYYY(previous.getTimeInMillis());
        waitUntil("last month", () -> lastMonth.equals(shown(daily, R.id.month_tv))
                && list.getAdapter().getItemCount() == previous.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Only the first week is checked, with the holiday exempted, because those seven rows
        // always contain one Saturday and one Sunday.
        assertWeekOffs(list, previous);

        // Coming forward reloads the current month. The wait also requires today's row to read
        // Present, which shows that the mark was kept on the server and did not live only in the
        // adapter.
        click(daily, R.id.forward_btn);
        waitUntil("back to this month", () -> thisMonth.equals(shown(daily, R.id.month_tv))
                && "Present".equals(status(row(list, day - 1))));
    }

    /** The schedule screen's roster tab lists the month. */
    @Test
    public void rosterTab() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        AttendanceScheduleTabFragment tabs = open(home, "MBO3_2", "Attendance Schedule", AttendanceScheduleTabFragment.class);
        // The roster is reached by clicking its tab. isSelected checks that the tab view itself
        // changed state, apart from which child fragment is shown.
        click(tabs, R.id.tab_daily_attendance);
        assertTrue(tabs.getView().findViewById(R.id.tab_daily_attendance).isSelected());
        AttendanceRoasterFragment roster = child(tabs, AttendanceRoasterFragment.class);
        RecyclerView list = roster.getView().findViewById(R.id.daily_attendance_data_listview);
        Calendar day = Calendar.getInstance();
        String thisMonth = DateUtils.formatDateMMMYYYY(day.getTimeInMillis());
        waitUntil("roster", () -> thisMonth.equals(shown(roster, R.id.month_tv)) && list.getAdapter().getItemCount() > 0);
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(days, list.getAdapter().getItemCount());
        // The last day is not worked yet: a week-end reads "Week Off", any other day its shift.
        day.set(Calendar.DAY_OF_MONTH, days);
        int weekDay = day.get(Calendar.DAY_OF_WEEK);
        View last = row(list, days - 1);
        // Because the last day of the month is not worked yet, its status comes only from the
        // schedule: a Saturday or Sunday gives "Week Off", and any other weekday gives the shift
        // name.
        assertEquals(weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY ? "Week Off" : "Regular", status(last));
        // days is always between 28 and 31, so it is already two digits and needs no padding to
        // match the row's label.
        assertEquals(days + " " + dayName(day), ((TextView) last.findViewById(R.id.date_tv)).getText().toString());
    }

    /** A missed day regularized with remarks, then pending; the approving officers. */
    @Test
    public void regularizationWithRemarks() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        AttendanceTabFragment tabs = open(home, "MBO3_1", "Attendance", AttendanceTabFragment.class);
        // Switching tabs hides the daily fragment and does not remove it, so both stay in the
        // child manager and isHidden tells them apart.
        click(tabs, R.id.tab_regularization);
        RegularizationFragment regularization = child(tabs, RegularizationFragment.class);
        assertFalse(regularization.isHidden());
        assertTrue(child(tabs, DailyAttendanceFragment.class).isHidden());
        RecyclerView list = regularization.getView().findViewById(R.id.regularization_data_listview);
        Calendar today = Calendar.getInstance();
        waitUntil("month", () -> DateUtils.formatDateMMMYYYY(today.getTimeInMillis()).equals(shown(regularization, R.id.month_tv))
                && list.getAdapter().getItemCount() > 0);

        // Apply with no rows ticked only shows a toast and opens nothing.
        click(regularization, R.id.apply_btn);
        waitForToast("Select dates to regularize.");

        // Only earlier unmarked days can be picked; Arjun missed the first working days.
        int missed = -1;
        // Scans positions before today's row and stops at the first row whose mark icon is
        // visible, which is a day that can be picked. On the 10th, for example, it looks at
        // positions 0 to 8.
        for (int i = 0; i < today.get(Calendar.DAY_OF_MONTH) - 1 && missed < 0; i++) {
            if (row(list, i).findViewById(R.id.mark_iv).getVisibility() == View.VISIBLE) {
                missed = i;
            }
        }
        // The scan must agree with earlierWorkday. On the 1st of the month, or when every earlier
        // day is a week-end or a listed holiday, no row can be picked and the submit block is
        // skipped.
        assertEquals(earlierWorkday(today), missed >= 0);
        if (missed >= 0) {
            int position = missed;
            row(list, position).performClick();
            // The tick is checked through the drawable's resource id, which icon reads from the
            // shadow.
            waitUntil("ticked", () -> icon(row(list, position)) == R.drawable.attendance_check_icon);
            click(regularization, R.id.apply_btn);
            // Apply opens the remarks screen in the home activity's container. It lists the picked
            // day as a plain day number plus the month label, so position 2 shows "3 " and the
            // month.
            RegularizationRemarksFragment remarks = waitForFragment(home, RegularizationRemarksFragment.class);
            assertEquals((position + 1) + " " + DateUtils.formatDateMMMYYYY(today.getTimeInMillis()),
                    shown(remarks, R.id.marked_dates_tv));
            // Submit is an options-menu item of the activity, not a view of the fragment. With the
            // remarks empty it only shows a toast.
            shadowOf(home).clickMenuItem(R.id.submit);
            waitForToast("Please enter remarks.");
            ((TextView) remarks.getView().findViewById(R.id.remarks_et)).setText("Missed the punch at the gate");
            shadowOf(home).clickMenuItem(R.id.submit);
            // After a real submit, the row's icon changes from the tick to the pending icon.
            waitUntil("pending", () -> icon(row(list, position)) == R.drawable.attendance_pending_icon);
        }

        // Three months back, then one forward: the rows are those of the month the label names.
        Calendar month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Three steps back and one forward leave the screen two months before the current one.
        // stepMonth moves month along with each click, so month stays in step with what is shown.
        for (int i = 0; i < 3; i++) {
            stepMonth(regularization, R.id.backward_btn, month, -1);
        }
        stepMonth(regularization, R.id.forward_btn, month, 1);
        // The row count must match the shown month's length, which shows the rows were reloaded
        // for that month and not kept from the previous one.
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getItemCount());
        assertWeekOffs(list, month);

        // The approver tab shows three levels of approver names, which come from the server's data
        // for this employee.
        click(tabs, R.id.tab_approver_officer);
        AttendanceApproverOfficerFragment officers = child(tabs, AttendanceApproverOfficerFragment.class);
        assertFalse(officers.isHidden());
        assertEquals("Meera Iyer", shown(officers, R.id.approver_level_1));
        assertEquals("Sanjay Kapoor", shown(officers, R.id.approver_level_2));
        assertEquals("Kavita Rao", shown(officers, R.id.approver_level_3));
    }

    /** The pending requests as cards, and a card's detail. */
    @Test
    public void summaryCardsAndDetail() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        AttendanceSumFragment summary = open(home, "MBO3_3", "Attendance Summary", AttendanceSumFragment.class);
        AttenCardLayout cards = summary.getView().findViewById(R.id.recents);
        // The cards are children added to AttenCardLayout when the read returns, so the wait is on
        // the child count rather than on an adapter.
        waitUntil("cards", () -> cards.getChildCount() >= 2);
        // Cards are found by their date line, not by position, so the order in which the server
        // returns the requests does not matter.
        View october = card(cards, "Regularise for 5,9,23 October 2026");
        assertEquals("Created on 26/10/2026", shown(october, R.id.created_tv));
        assertEquals("Remarks Biometric reader was down", shown(october, R.id.remarks_tv));
        assertEquals("Pending", shown(october, R.id.request_status_tv));
        assertEquals("Pending", shown(card(cards, "Regularise for 3,4,9 November 2026"), R.id.request_status_tv));
        // The type spinner starts on the regularisation entry, which is the type whose cards are
        // listed.
        assertEquals("Regularisation", ((Spinner) summary.getView().findViewById(R.id.spnLeaveSelector)).getSelectedItem());

        // Clicking a card opens its detail. The detail shows the same request split into separate
        // views: the dates as the from value and the creation date as the till value.
        october.performClick();
        AttainDetailFragment detail = waitForFragment(home, AttainDetailFragment.class);
        assertEquals("Regularisation", shown(detail, R.id.type_title_tv));
        assertEquals("5,9,23 October 2026", shown(detail, R.id.from_date_text_view));
        assertEquals("26/10/2026", shown(detail, R.id.till_date_textview));
        assertEquals("Pending", shown(detail, R.id.approval_textview));
        assertEquals("Biometric reader was down", shown(detail, R.id.comments_textview));
    }

    /** The date-and-time list, read from the bundled asset. */
    @Test
    public void dateAndTimeFromAsset() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        DateAndTimeFragment dateAndTime = open(home, "MBO3_8", "Date and Time", DateAndTimeFragment.class);
        RecyclerView list = dateAndTime.getView().findViewById(R.id.date_time_attendence_listview);
        // The asset holds seven rows, one per weekday. The first is a regular day with shift and
        // punch times; the seventh is a rest day whose in/out text is empty.
        waitUntil("rows", () -> list.getAdapter().getItemCount() == 7);
        View first = row(list, 0);
        assertEquals("Regular Day", shown(first, R.id.day_type_tv));
        assertEquals("0800-1700", shown(first, R.id.shift_data_tv));
        assertEquals("0755-1702", shown(first, R.id.time_in_out_data_tv));
        View sunday = row(list, 6);
        assertEquals("Rest Day", shown(sunday, R.id.day_type_tv));
        assertEquals("", shown(sunday, R.id.time_in_out_data_tv));
    }

    // ---- helpers ----

    static <T extends Fragment> T open(HomeActivity home, String menuId, String title, Class<T> type) {
        // navigateToModule replaces the container's fragment. Because open waits for the expected
        // type, a wrong menu id fails as a timeout that names the class.
        new Navigator(home).navigateToModule(menuId, title);
        return waitForFragment(home, type);
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Tab children are stored in the parent's child manager under their canonical class name
        // as the tag. The wait covers a child that has not been added yet.
        waitUntil(type.getSimpleName(), () -> parent.getChildFragmentManager()
                .findFragmentByTag(type.getCanonicalName()) != null);
        return type.cast(parent.getChildFragmentManager().findFragmentByTag(type.getCanonicalName()));
    }

    /** Clicks a month arrow and waits for the month that is `by` months on to be shown. */
    static void stepMonth(Fragment screen, int arrow, Calendar month, int by) {
        // The Calendar is moved before the click, so the label is the target month's label.
        // Because the caller's own Calendar is advanced, repeated calls chain one month at a time.
        month.add(Calendar.MONTH, by);
        String label = DateUtils.formatDateMMMYYYY(month.getTimeInMillis());
        click(screen, arrow);
        waitUntil(label, () -> label.equals(shown(screen, R.id.month_tv)));
    }

    static String shown(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // The condition is always true, so this runs the looper for one idle pass, letting work
        // posted by the click run. Background reads started by the click may still be in flight.
        waitUntil("click", () -> true);
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolled again at each look: the screen may scroll to today when a read arrives.
        waitUntil("row " + position, () -> {
            // Scrolling is repeated on every poll because a holder exists only for a laid-out
            // position, and a reply that arrives later can scroll the list elsewhere.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The week-ends (not the holiday) among the first seven rows of the month read "Week Off". */
    static void assertWeekOffs(RecyclerView list, Calendar month) {
        // The method works on a clone so that the caller's Calendar is not moved. Day i+1 maps to
        // row i.
        Calendar day = (Calendar) month.clone();
        for (int i = 0; i < 7; i++) {
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            // This formats in the default locale and time zone; only the one holiday date is
            // exempt, because that is the only listed holiday that can fall in a first week.
            boolean holiday = new java.text.SimpleDateFormat("dd/MM").format(day.getTime()).equals("02/10");
            if ((weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) && !holiday) {
                assertEquals("Week Off", status(row(list, i)));
            }
        }
    }

    static String status(View row) {
        return ((TextView) row.findViewById(R.id.status_tv)).getText().toString();
    }

    static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The summary card whose date line reads dates. */
    static View card(ViewGroup cards, String dates) {
        // This is a linear scan over the layout's children. If nothing matches, it throws an
        // AssertionError that names the missing dates, so the test fails with that text.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (dates.equals(shown(cards.getChildAt(i), R.id.regualarize_date_tv))) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + dates);
    }

    static int icon(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which can be
        // compared with the R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.mark_iv)).getDrawable()).getCreatedFromResId();
    }

    /** Whether a working day (no week-end, no holiday of the data) comes before today this month. */
    static boolean earlierWorkday(Calendar today) {
        // Walks from day 1 up to yesterday and returns true at the first weekday not in the
        // holiday list. If today is the 1st, the loop never runs and the result is false. If today
        // is Monday the 3rd, days 1 and 2 are a week-end and the result is also false.
        Calendar day = (Calendar) today.clone();
        for (int d = 1; d < today.get(Calendar.DAY_OF_MONTH); d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            String date = new java.text.SimpleDateFormat("dd/MM").format(day.getTime());
            if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY
                    && !java.util.Arrays.asList("26/01", "15/08", "02/10", "25/12").contains(date)) {
                return true;
            }
        }
        return false;
    }

    static String dayName(Calendar day) {
        // Gives the short weekday name in the default locale, for example "Mon", the same form the
        // rows show after the day number.
        return new java.text.SimpleDateFormat("EEE").format(day.getTime());
    }
}
