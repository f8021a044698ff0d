/*
 * Opens the holidays screen and checks the flattened texts of its list: a month header with the
 * current year, then each holiday's two-digit day and name.
 */
package com.norvenex.norvenexESS.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.CompanyLeaveFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/**
 * The company's public holidays of this year (MBO4_3), month by month.
 */
public class LeaveHolidaysTest extends LeaveScreens {

    /**
     * The year comes from today's date, so the expected headers follow the year the test runs in.
     */
    @Test
    public void holidaysByMonth() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        openMenu(home, "MBO4_3");
        View screen = waitForFragment(home, CompanyLeaveFragment.class).getView();
        View list = screen.findViewById(R.id.leave_recyclerview);
        int year = LocalDate.now().getYear();
        // Waiting for the May header means the list has loaded past January.
        waitUntil("holidays", () -> texts(list).contains("May " + year));
        List<String> shown = texts(list);
        // Only the first eight texts are compared: the January header with its two holidays, then
        // May with one.
        assertEquals(List.of("Jan " + year, "01", "New Year's Day", "26", "Republic Day",
                "May " + year, "01", "May Day"), shown.subList(0, 8));
        // Months without holidays are not shown.
        assertFalse(shown.contains("Feb " + year));
    }
}
