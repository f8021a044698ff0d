/*
 * Drives the home activity under Robolectric against the data held in server, logging in through
 * the shared helpers and reading what the screens draw. landingMenu logs in a manager and walks
 * the drawer: its groups and sub-menus, the Profile & Payroll screens, the recent-activities list
 * of those visits, and Logout. homeSections logs in an employee, adds a leave for today to the
 * server data first, and checks the focus page's notifications and payslip page, the
 * recent-activities tab and the calendar tab with its month arrows. Drawer taps go through
 * openDrawer, tapGroup and openFromMenu. List contents come from rows, which binds each adapter
 * position. The private helpers section and payslipPage look inside HomeFragment's child fragments
 * and the focus pager, and open runs one Profile & Payroll sub-menu from the tap to its loaded
 * screen.
 */
package com.norvenex.norvenexESS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.CalendarFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.HomeFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ITCFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.MyCtcBreakupFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PaySlipFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RecentActivitiesFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The landing menu and the home sections.
 */
public class HomeJobsTest extends HomeTestBase {

    /**
     * The drawer shows the server's menu for a manager (employee entries, then manager entries,
     * then Logout) under her name, company and picture; sub-menus open their screens, each visit
     * is listed in recent activities, and Logout starts the app over.
     */
    @Test
    public void landingMenu() {
        // A manager account, so the server's menu includes the three manager groups checked below.
        HomeActivity home = login("meera.iyer", "Meera@12");
        // openDrawer returns only after the adapter has at least one group, so the reads below
        // don't see an empty menu.
        ExpandableListView menu = openDrawer(home);
        // groups reads each title from a freshly built group view, so this is the adapter's order
        // as drawn, with Logout last.
        assertEquals(Arrays.asList("Profile & Payroll", "Claims", "Attendance", "Leave", "Time and Attendance", "Activities",
                "Enable fingerprint", "Attendance - Manager", "Leave - Manager", "Time & Attendance - Manager", "Logout"), groups(menu));
        // children finds the group by its drawn title and builds each child view in adapter order.
        assertEquals(Arrays.asList("Personal Info", "Payslip", "My CTC Breakup", "IT Computation"), children(menu, "Profile & Payroll"));
        assertEquals(Arrays.asList("View Subordinate", "Approve/Reject Leave"), children(menu, "Leave - Manager"));
        assertEquals("Meera Iyer", text(home, R.id.landing_menu_name_tv));
        assertEquals("Norvenex India Pvt Ltd", text(home, R.id.landing_menu_description_tv));
        ImageView picture = home.findViewById(R.id.landing_menu_profile_iv);
        // The wait continues until the drawable is a BitmapDrawable whose bitmap is exactly 24
        // pixels wide.
        waitUntil("her picture from the server", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 24);

        // Each open call checks that the title equals the sub-menu name, then waits for a value
        // only the loaded screen shows.
        open(home, "Personal Info", PersonalInfoFragment.class, () -> text(home, R.id.empName).equals("Meera Iyer")
                && text(home, R.id.personalInfoTitle).equals("Personal Details"));
        open(home, "Payslip", PaySlipFragment.class, () -> text(home, R.id.val_netpay).startsWith("INR"));
        open(home, "My CTC Breakup", MyCtcBreakupFragment.class, () -> text(home, R.id.monthly_ctc_tv).length() > 4);
        open(home, "IT Computation", ITCFragment.class, () -> text(home, R.id.actual_salary_textview).length() > 4);

        // Recent Activities is a sub-menu of the Activities group, so tapEntry expands Activities
        // first if it is collapsed.
        openFromMenu(home, "Activities", "Recent Activities");
        RecentActivitiesFragment recent = waitForFragment(home, RecentActivitiesFragment.class);
        RecyclerView list = recent.getView().findViewById(R.id.recent_activities_listview);
        // Rows are read as title and date joined by " | ", so each expected entry pairs a visited
        // title with today's date in the list's format.
        String today = DateUtils.formatDateMMMMDDYYYY(System.currentTimeMillis());
        // The visit to Recent Activities itself is saved while the screen reads the list, so it may
        // or may not be listed yet; the four earlier visits are.
        List<String> visits = Arrays.asList("Personal Info | " + today, "Payslip | " + today, "My CTC Breakup | " + today,
                "IT Computation | " + today);
        // containsAll ignores order and extra rows, so the list's sort order doesn't affect this
        // check.
        waitUntil("recent activities", () -> rows(list, R.id.title_tv, R.id.date_tv).containsAll(visits));
        // tapRow searches only the rows laid out on screen, not the adapter, so the Payslip row
        // must be visible.
        tapRow(list, R.id.title_tv, "Payslip");
        waitForFragment(home, PaySlipFragment.class);
        waitUntil("payslip", () -> text(home, R.id.val_netpay).startsWith("INR"));

        // Logout is a group without sub-menus, so tapping the group itself triggers it.
        tapGroup(openDrawer(home), "Logout");
        // Robolectric records started activities instead of launching them; this reads the intent
        // sent on logout.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag means the splash screen starts a fresh task rather than stacking on
        // top of home.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    /** The home screen's section of the given type, once it is there. */
    private static <T extends Fragment> T section(HomeActivity home, Class<T> type) {
        // HomeFragment is found by its canonical class name as tag, and its sections are that
        // fragment's children.
        for (Fragment section : home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName())
                .getChildFragmentManager().getFragments()) {
            // A section is returned only once its view exists, so callers can wait on a non-null
            // result.
            if (type.isInstance(section) && section.getView() != null) {
                return type.cast(section);
            }
        }
        return null;
    }

    /**
     * Only for sub-menus of Profile & Payroll; loaded is the condition that tells the screen has
     * its data.
     */
    private static void open(HomeActivity home, String subMenu, Class<? extends Fragment> screen, BooleanSupplier loaded) {
        openFromMenu(home, "Profile & Payroll", subMenu);
        waitForFragment(home, screen);
        assertEquals(subMenu, text(home, R.id.title));
        waitUntil(subMenu, loaded);
    }

    /** Focus's payslip page with the latest payslip, once it is there. */
    private static ViewPager payslipPage(HomeActivity home) {
        // findViewById on the pager searches every attached page, so net_pay is found on whichever
        // page holds the payslip.
        ViewPager pages = home.findViewById(R.id.focus_user_info_pager);
        waitUntil("payslip page", () -> pages.findViewById(R.id.net_pay) != null
                && ((TextView) pages.findViewById(R.id.net_pay)).getText().toString().equals("78500.00"));
        // The pager holds three pages; only the payslip page's values are checked.
        assertEquals(3, pages.getAdapter().getCount());
        // The values are the latest payslip's: earnings 88000.00 minus deductions 9500.00 gives
        // the net 78500.00 waited for above.
        assertEquals("November 2025", ((TextView) pages.findViewById(R.id.date)).getText().toString());
        assertEquals("88000.00", ((TextView) pages.findViewById(R.id.total_earnings)).getText().toString());
        assertEquals("9500.00", ((TextView) pages.findViewById(R.id.total_deductions)).getText().toString());
        return pages;
    }

    /**
     * Focus lists the leave notifications and, once the menu has named MOB01_1 the payslip
     * screen, the payslip page with the latest payslip, from the first login on; recent activities keep one entry per
     * visited menu; the calendar shows the month's holidays and my leave, and moves between months.
     */
    @Test
    public void homeSections() throws Exception {
        // yyyy-MM-dd is the form used for from and to in the leave entry added below, and it is
        // parsed again for the calendar.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The entry is added before login, so the very first load already includes today's
        // approved Sick Leave for E1001.
        server.data().section("home").getJSONObject("leaveApplications").getJSONArray("E1001").put(new JSONObject()
                .put("leaveType", "Sick Leave").put("from", today).put("to", today).put("status", "APP"));
        // The first login of a fresh install: home and its payslip page load without an exception printed.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed during login reaches the buffer before it is
        // read.
        System.setErr(new PrintStream(printed, true));
        HomeActivity home;
        try {
            home = login("arjun.mehta", "Arjun@12");
            waitForLoads();
            payslipPage(home);
        } finally {
            // The finally block restores the real stream even when login or a wait fails, so later
            // output isn't swallowed.
            System.setErr(err);
        }
        // The captured output is the failure message, so a failing run shows the exception text.
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
        RecyclerView notifications = home.findViewById(R.id.leave_recyclerview);
        // Four rows: the three leaves in the server data plus the one added today.
        waitUntil("leave notifications", () -> rows(notifications, R.id.textView27).size() == 4);
        // Notifications show dates as dd/MM/yyyy, so today's entry is expected in that form.
        String todayShown = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        assertEquals(Arrays.asList("Casual Leave - Approved | 10/11/2025 to 11/11/2025", "Casual Leave - Reject | 19/12/2025 to 19/12/2025",
                "Sick Leave - Pending | 02/12/2025 to 02/12/2025", "Sick Leave - Approved | " + todayShown + " to " + todayShown),
                rows(notifications, R.id.textView27, R.id.textView26));
        // The header date is today, in the DateUtils format with the day name.
        assertEquals(DateUtils.formatDateDDDMMMMDDYYYY(System.currentTimeMillis()), text(home, R.id.notification_date1));

        // A second login; logoutAndLogin also resets Navigator.selectedMenuId before logging in
        // again.
        home = logoutAndLogin(home, "arjun.mehta", "Arjun@12");
        // The View Payslip button on the focus page opens the full payslip screen.
        payslipPage(home).findViewById(R.id.view_payslip).performClick();
        waitForFragment(home, PaySlipFragment.class);
        // home is reassigned above, so lambdas capture this final copy instead.
        HomeActivity shown = home;
        waitUntil("payslip", () -> text(shown, R.id.val_netpay).equals("INR78500.00"));

        openFromMenu(home, "Profile & Payroll", "Personal Info");
        waitUntil("personal info", () -> text(shown, R.id.personalInfoTitle).equals("Personal Details"));
        openFromMenu(home, "Profile & Payroll", "Payslip");
        waitUntil("payslip", () -> text(shown, R.id.val_netpay).equals("INR78500.00"));
        // Personal Info is visited a second time so that the recent-activities check below covers
        // a repeated menu.
        openFromMenu(home, "Profile & Payroll", "Personal Info");
        waitUntil("personal info", () -> text(shown, R.id.personalInfoTitle).equals("Personal Details"));
        // Back leaves Personal Info and returns to HomeFragment, where the section tabs are.
        home.onBackPressed();
        waitForFragment(home, HomeFragment.class);
        click(home, R.id.home_recent_activities_tab);
        RecyclerView recent = home.findViewById(R.id.recent_activities_listview);
        // Set equality ignores order and collapses duplicates; the Logout from the earlier session
        // is expected as well.
        waitUntil("recent activities", () -> new HashSet<>(rows(recent, R.id.title_tv))
                .equals(new HashSet<>(Arrays.asList("Logout", "Personal Info", "Payslip"))));

        click(home, R.id.home_calendar_tab);
        // Another final copy of home for the lambda below.
        HomeActivity calendarHome = home;
        // section returns null until CalendarFragment's view exists.
        waitUntil("calendar", () -> section(calendarHome, CalendarFragment.class) != null);
        View calendarView = section(home, CalendarFragment.class).getView();
        RecyclerView days = calendarView.findViewById(R.id.leave_recyclerview);
        List<String> expected = new ArrayList<>();
        // Characters 5 to 7 of yyyy-MM-dd give the month and its hyphen; for example "2025-11-20"
        // gives "11-", the prefix of that month's holiday days.
        String month = today.substring(5, 8);
        JSONArray holidays = server.data().section("home").getJSONArray("holidays");
        for (int i = 0; i < holidays.length(); i++) {
            if (holidays.getJSONObject(i).getString("day").startsWith(month)) {
                expected.add(holidays.getJSONObject(i).getString("desc"));
            }
        }
        // Today's Sick Leave, added to the server data at the start, is also listed.
        expected.add("Sick Leave");
        waitUntil("calendar", () -> rows(days, R.id.leave_name_textview).containsAll(expected));
        CompactCalendarView calendar = calendarView.findViewById(R.id.compactcalendar_view);
        // getEvents is asked for today's date at midnight, as parsed from the yyyy-MM-dd string.
        assertFalse("today's leave on the calendar",
                calendar.getEvents(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(today)).isEmpty());
        // The title is expected in the default locale's MMM yyyy form, for example "Nov 2025".
        SimpleDateFormat title = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        Calendar shownMonth = Calendar.getInstance();
        assertEquals(title.format(shownMonth.getTime()), text(home, R.id.calendar_title_textview));
        click(home, R.id.right_arrow_btn);
        // Calendar.add rolls the year when needed, so December moves to January of the next year.
        shownMonth.add(Calendar.MONTH, 1);
        assertEquals(title.format(shownMonth.getTime()), text(home, R.id.calendar_title_textview));
        // The next month's own holidays replace this month's entries.
        List<String> nextMonth = new ArrayList<>();
        // MM- of the next month, for example "12-", is that month's holiday prefix.
        String next = new SimpleDateFormat("MM-", Locale.US).format(shownMonth.getTime());
        for (int i = 0; i < holidays.length(); i++) {
            if (holidays.getJSONObject(i).getString("day").startsWith(next)) {
                nextMonth.add(holidays.getJSONObject(i).getString("desc"));
            }
        }
        // Set equality means today's Sick Leave must be gone from the next month's list too.
        waitUntil("next month's holidays", () -> new HashSet<>(rows(days, R.id.leave_name_textview)).equals(new HashSet<>(nextMonth)));
        click(home, R.id.left_arrow_btn);
        click(home, R.id.left_arrow_btn);
        // Two steps back from the next month is the month before the current one.
        shownMonth.add(Calendar.MONTH, -2);
        assertEquals(title.format(shownMonth.getTime()), text(home, R.id.calendar_title_textview));
    }
}
