/*
 * Checks how sub-menu ids lead to screens for a logged-in manager. In the first test,
 * Navigator.navigateToModule opens each id in the table as a fragment on top of home. That leaves
 * two back-stack entries and an opaque, clickable root that covers home. Reopening the open module
 * or passing an unknown id changes nothing. Going back from a detail screen to its list gives a
 * new list fragment. The second test clicks Leave Summary in the drawer and checks that the visit
 * is stored in Preferences' recent activities under its name and id. Navigator keeps the open
 * module in static state, so noModuleOpen clears it after each test.
 */
package com.norvenex.norvenexESS.presentation.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.LandingMenuListAdapter;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApproveRejectLeaveFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LeaveSummaryFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.OTFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PaySlipFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RecentActivitiesFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeApproveRejectAttenFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttandanceSummaryFragemnt;
import com.norvenex.norvenexESS.presentation.ui.fragments.VehicleFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ViewSubordinateSearchFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ViewSubordinateSummaryFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rule that joins the server's menu to the screens: each sub-menu id opens its screen over the
 * home screen (a manager, Meera Iyer, logged in), by Navigator and from the drawer.
 */
public class MenuNavigationTest extends AppTestBase {

    /**
     * JUnit runs this after each test, including one that fails, so the next test does not start
     * with a module still recorded as open.
     */
    @After
    public void noModuleOpen() {
        // The open module is static; the home activity left behind is never destroyed here.
        new Navigator(null).homeActivityDestroyed();
    }

    /** Waits until the shown screen has loaded (its progress dialog is gone), as its user would. */
    private static void waitForLoad(String what) {
        // The exact-class check counts only plain Dialog instances, so an AlertDialog or other
        // subclass showing on a screen does not keep the wait going.
        waitUntil(what + " loaded", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.getClass() == Dialog.class && dialog.isShowing()));
    }

    private static int screens(HomeActivity home) {
        // Home itself counts as one entry, so a module opened over home gives 2 and a detail over
        // that module gives 3.
        return home.getSupportFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void subMenuIdsOpenTheirScreensOverHome() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        waitForLoad("home");
        Navigator navigator = new Navigator(home);
        // Each row holds a sub-menu id, the title passed with it, and the fragment class expected
        // to open. Every row replaces the previous module rather than stacking on it, as the count
        // of 2 checked in the loop shows.
        Object[][] spread = {
                {"MBO1_1", "Personal Info", PersonalInfoFragment.class},
                {"MOB01_1", "Payslip", PaySlipFragment.class},
                {"MBO2_3", "Vehicle Reimbursement", VehicleFragment.class},
                {"MBO3_7", "Overtime", OTFragment.class},
                {"MBO4_5", "Approve/Reject Leave", ApproveRejectLeaveFragment.class},
                {"MBO5_2", "Approve/Reject COA", TimeApproveRejectAttenFragment.class},
                {"MBO6_3", "Attendance Summary", TimeAttandanceSummaryFragemnt.class},
                {"MBO7_1", "Recent Activities", RecentActivitiesFragment.class},
        };
        for (Object[] entry : spread) {
            navigator.navigateToModule((String) entry[0], (String) entry[1]);
            waitForFragment(home, (Class<? extends Fragment>) entry[2]);
            // The module's own loading dialog appears after its fragment is attached, so the wait
            // for the fragment comes first.
            waitForLoad(entry[1].toString());
            // The module screen before it was closed: home and this one are left.
            assertEquals(entry[0].toString(), 2, screens(home));
            // It hides home beneath it and takes the taps meant for home.
            View root = shownFragment(home).getView();
            // The id is the assertion message, so a failure names the module at fault.
            assertTrue(entry[0].toString(), root.isClickable() && root.getBackground().getOpacity() == PixelFormat.OPAQUE);
        }

        // The open module again, and an id no screen has: nothing changes.
        Fragment open = shownFragment(home);
        navigator.navigateToModule("MBO7_1", "Recent Activities");
        navigator.navigateToModule("MBO9_9", "Unknown");
        // Running the main looper's queued work lets any transaction the two calls posted take
        // effect. Without it, assertSame could pass before a change happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(open, shownFragment(home));
        assertEquals(2, screens(home));

        // A detail screen over a list returns to a fresh copy of that list.
        navigator.navigateToModule("MBO4_4", "View Subordinate");
        Fragment search = waitForFragment(home, ViewSubordinateSearchFragment.class);
        waitForLoad("subordinate search");
        // The subordinate summary is pushed over the search screen, giving three entries.
        navigator.navigatetoSubordinateSummary("View Subordinate Leave");
        waitForFragment(home, ViewSubordinateSummaryFragment.class);
        waitForLoad("subordinate leave");
        assertEquals(3, screens(home));
        // Going back to the list pops the summary and leaves two entries. The search screen now
        // shown must be a different instance from the one opened first.
        navigator.navigateToLeaveSummary("MBO4_4", "View Subordinate");
        waitUntil("fresh subordinate search", () -> shownFragment(home) instanceof ViewSubordinateSearchFragment
                && shownFragment(home) != search);
        assertEquals(2, screens(home));
    }

    @Test
    public void drawerSubMenuOpensItsScreenAndIsRecorded() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        ExpandableListView menu = home.findViewById(R.id.landing_menu_list);
        LandingMenuListAdapter adapter = (LandingMenuListAdapter) menu.getExpandableListAdapter();
        // The drawer's adapter is filled after login, so it is empty until the menu arrives.
        waitUntil("side menu", () -> adapter.getGroupCount() > 0);
        assertEquals("Logout", adapter.getGroup(adapter.getGroupCount() - 1).menuName);

        // The loop keeps the last group named Leave. group stays -1 if there is none.
        int group = -1;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getGroup(i).menuName.equals("Leave")) {
                group = i;
            }
        }
        // The second child of the Leave group is expected to be Leave Summary.
        assertEquals("Leave Summary", adapter.getChild(group, 1).subMenuName);
        menu.expandGroup(group);
        // The click needs a flat list position, which exists only while the group is expanded. So
        // the packed child position is turned into one after expandGroup.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1)), 1);

        waitForFragment(home, LeaveSummaryFragment.class);
        // The visit is stored after the screen opens, so it is waited for. The quotes make the
        // check match the whole stored name and not part of a longer one.
        waitUntil("visit recorded", () -> Preferences.getInstance(home).getRecentActivities().toString()
                .contains("\"Leave Summary\""));
        // The same record also holds the sub-menu id MBO4_2.
        assertTrue(Preferences.getInstance(home).getRecentActivities().toString().contains("\"MBO4_2\""));
    }
}
