package com.norvenex.norvenexESS.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceTabFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DailyAttendanceFragment;

import org.junit.Test;

import java.util.Calendar;

/**
 * The employee's attendance jobs (issue 13), driven as Arjun Mehta (E1001) from the attendance
 * menu against the stand-in server.
 */
public class AttendanceJobsTest extends AppTestBase {

    /** Job 27: the month's days, marking today, a month back and forth, the tabs. */
    @Test
    public void dailyAttendanceMonthBackAndForth() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        AttendanceTabFragment tabs = open(home, "MBO3_1", "Attendance", AttendanceTabFragment.class);
        DailyAttendanceFragment daily = child(tabs, DailyAttendanceFragment.class);
        RecyclerView list = daily.getView().findViewById(R.id.daily_attendance_data_listview);
        Calendar today = Calendar.getInstance();
        String thisMonth = DateUtils.formatDateMMMYYYY(today.getTimeInMillis());
        waitUntil("this month", () -> thisMonth.equals(text(daily, R.id.month_tv)) && list.getAdapter().getItemCount() > 0);
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getItemCount());

        // Day 1 was missed (the data's pattern), unless it is a week-end; today is not marked yet.
        int day = today.get(Calendar.DAY_OF_MONTH);
        View todayRow = row(list, day - 1);
        assertEquals(DateUtils.formatDateDD(today.getTimeInMillis()) + " " + dayName(today),
                ((TextView) todayRow.findViewById(R.id.date_tv)).getText().toString());
        assertEquals(View.VISIBLE, todayRow.findViewById(R.id.submit_attendance_btn).getVisibility());
        todayRow.findViewById(R.id.submit_attendance_btn).performClick();
        waitUntil("today marked", () -> "Present".equals(status(row(list, day - 1))));
        // The screen keeps the first read's flag, so Submit stays; a second mark is refused.
        row(list, day - 1).findViewById(R.id.submit_attendance_btn).performClick();
        waitForToast("Attendance is already marked for today.");

        // Forward past this month is not allowed.
        click(daily, R.id.forward_btn);
        assertEquals(thisMonth, text(daily, R.id.month_tv));

        Calendar previous = (Calendar) today.clone();
        previous.set(Calendar.DAY_OF_MONTH, 1);
        previous.add(Calendar.MONTH, -1);
        click(daily, R.id.backward_btn);
        String lastMonth = DateUtils.formatDateMMMYYYY(previous.getTimeInMillis());
        waitUntil("last month", () -> lastMonth.equals(text(daily, R.id.month_tv))
                && list.getAdapter().getItemCount() == previous.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < 7; i++) {
            previous.set(Calendar.DAY_OF_MONTH, i + 1);
            int weekDay = previous.get(Calendar.DAY_OF_WEEK);
            if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {
                assertEquals("Week Off", status(row(list, i)));
            }
        }

        click(daily, R.id.forward_btn);
        waitUntil("back to this month", () -> thisMonth.equals(text(daily, R.id.month_tv))
                && "Present".equals(status(row(list, day - 1))));
    }

    // ---- helpers ----

    static <T extends Fragment> T open(HomeActivity home, String menuId, String title, Class<T> type) {
        new Navigator(home).navigateToModule(menuId, title);
        return waitForFragment(home, type);
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> parent.getChildFragmentManager()
                .findFragmentByTag(type.getCanonicalName()) != null);
        return type.cast(parent.getChildFragmentManager().findFragmentByTag(type.getCanonicalName()));
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        waitUntil("click", () -> true);
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String status(View row) {
        return ((TextView) row.findViewById(R.id.status_tv)).getText().toString();
    }

    static String dayName(Calendar day) {
        return new java.text.SimpleDateFormat("EEE").format(day.getTime());
    }
}
