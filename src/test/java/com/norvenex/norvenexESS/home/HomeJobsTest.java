package com.norvenex.norvenexESS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ITCFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.MyCtcBreakupFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PaySlipFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RecentActivitiesFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/**
 * Jobs 10 and 11: the landing menu and the home sections.
 */
public class HomeJobsTest extends HomeTestBase {

    /**
     * The drawer shows the server's menu for a manager (employee entries, then manager entries,
     * then Logout) under her name, company and picture; sub-menus open their screens, each visit
     * is listed in recent activities, and Logout starts the app over.
     */
    @Test
    public void landingMenu() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        ExpandableListView menu = openDrawer(home);
        assertEquals(Arrays.asList("Profile & Payroll", "Claims", "Attendance", "Leave", "Time and Attendance", "Activities",
                "Attendance - Manager", "Leave - Manager", "Time & Attendance - Manager", "Logout"), groups(menu));
        assertEquals(Arrays.asList("Personal Info", "Payslip", "My CTC Breakup", "IT Computation"), children(menu, "Profile & Payroll"));
        assertEquals(Arrays.asList("View Subordinate", "Approve/Reject Leave"), children(menu, "Leave - Manager"));
        assertEquals("Meera Iyer", text(home, R.id.landing_menu_name_tv));
        assertEquals("Norvenex India Pvt Ltd", text(home, R.id.landing_menu_description_tv));
        ImageView picture = home.findViewById(R.id.landing_menu_profile_iv);
        waitUntil("her picture from the server", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 24);

        open(home, "Personal Info", PersonalInfoFragment.class, () -> text(home, R.id.empName).equals("Meera Iyer")
                && text(home, R.id.personalInfoTitle).equals("Personal Details"));
        open(home, "Payslip", PaySlipFragment.class, () -> text(home, R.id.val_netpay).startsWith("INR"));
        open(home, "My CTC Breakup", MyCtcBreakupFragment.class, () -> text(home, R.id.monthly_ctc_tv).length() > 4);
        open(home, "IT Computation", ITCFragment.class, () -> text(home, R.id.actual_salary_textview).length() > 4);

        openFromMenu(home, "Activities", "Recent Activities");
        RecentActivitiesFragment recent = waitForFragment(home, RecentActivitiesFragment.class);
        RecyclerView list = recent.getView().findViewById(R.id.recent_activities_listview);
        String today = DateUtils.formatDateMMMMDDYYYY(System.currentTimeMillis());
        waitUntil("recent activities", () -> rows(list, R.id.title_tv).size() == 5);
        assertEquals(new HashSet<>(Arrays.asList("Personal Info | " + today, "Payslip | " + today, "My CTC Breakup | " + today,
                "IT Computation | " + today, "Recent Activities | " + today)), new HashSet<>(rows(list, R.id.title_tv, R.id.date_tv)));
        tapRow(list, R.id.title_tv, "Payslip");
        waitForFragment(home, PaySlipFragment.class);
        waitUntil("payslip", () -> text(home, R.id.val_netpay).startsWith("INR"));

        tapGroup(openDrawer(home), "Logout");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    private static void open(HomeActivity home, String subMenu, Class<? extends Fragment> screen, BooleanSupplier loaded) {
        openFromMenu(home, "Profile & Payroll", subMenu);
        waitForFragment(home, screen);
        assertEquals(subMenu, text(home, R.id.title));
        waitUntil(subMenu, loaded);
    }
}
