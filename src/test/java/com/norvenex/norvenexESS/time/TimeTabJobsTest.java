/*
 * Robolectric tests that drive the app's time-and-attendance tab through its views, the way a user
 * would. Each test logs in, opens module MBO6_1 and waits for the tab fragment, then reaches the
 * Daily, COA and Overtime screens through their child fragments, looked up by tag. The first test
 * files a COA and an OT request and then reads both back on the summary module, so its steps must
 * run in the order written. The offline test clears the active network before it navigates, so the
 * tab's first load already finds no connection. Reading, clicking and dialog handling come from
 * the helpers in TimeTestBase.
 */
package com.norvenex.norvenexESS.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.TimeAttenCardLayout;
import com.norvenex.norvenexESS.presentation.ui.fragments.COAFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.OTFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.OTRemarksFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttendanceDailyFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttendanceSumFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttendenceTabFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeRegularizationRemarksFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The time-and-attendance tab (MBO6_1) of an employee: the month's daily rows, the
 * approving officers, and a COA and an OT request filed from the COA and Overtime tabs.
 */
public class TimeTabJobsTest extends TimeTestBase {

    @Test
    public void dailyRowsOfficersAndCoaAndOtRequests() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        new Navigator(home).navigateToModule("MBO6_1", "Time and Attendance");
        TimeAttendenceTabFragment tab = waitForFragment(home, TimeAttendenceTabFragment.class);

        // Daily tab: every day of the current month, weekdays on the shift, weekends off.
        Calendar now = Calendar.getInstance();
        // child looks up the Daily fragment under its canonical class name and returns that
        // fragment's view.
        View daily = child(tab, TimeAttendanceDailyFragment.class);
        RecyclerView dailyRows = daily.findViewById(R.id.daily_attendance_data_listview);
        // The row count must equal the number of days in the current month, e.g. 30 in April or 29
        // in a leap-year February. waitUntil lets rows that arrive later still count.
        waitUntil("daily rows", () -> dailyRows.getAdapter().getItemCount() == now.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The month label uses "MMM yyyy" in the default locale, e.g. "Mar 2024".
        assertEquals(new SimpleDateFormat("MMM yyyy").format(now.getTime()), text(daily, R.id.month_tv));
        // Works on a clone so that now keeps today's date for the checks above.
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Row 0 must be the 1st of the month, formatted as "dd EEE", e.g. "01 Fri".
        assertEquals(new SimpleDateFormat("dd EEE").format(first.getTime()), text(row(dailyRows, 0), R.id.date_tv));
        String week = "";
        // Seven rows always hold a full week, so at least one weekday and one weekend day appear
        // whatever day the month starts on. Each row adds "dayType/shift;", e.g. "Regular
        // Day/0900-1800;Rest Day/;".
        for (int i = 0; i < 7; i++) {
            week += text(row(dailyRows, i), R.id.dayType_tv) + "/" + text(row(dailyRows, i), R.id.shift_tv_value) + ";";
        }
        // A rest day shows an empty shift text. The week string is the failure message, so a
        // failed run shows what the rows held.
        assertTrue(week, week.contains("Regular Day/0900-1800;") && week.contains("Rest Day/;"));

        // Approver tab: the manager first; no second or third officer.
        clickView(tab.getView().findViewById(R.id.tab_approver_officer));
        // Only the first approver level is filled; the second is expected to be empty.
        assertEquals("Meera Iyer", text(tab.getView(), R.id.approver_level_1));
        assertEquals("", text(tab.getView(), R.id.approver_level_2));

        // COA tab: Apply with no day marked is refused; a short day then goes to the remarks
        // screen, which shows the shift the server has for that day.
        clickView(tab.getView().findViewById(R.id.tab_coa));
        View coa = child(tab, COAFragment.class);
        RecyclerView coaRows = coa.findViewById(R.id.coa_data_listview);
        // Every month has at least 28 days, so a count above 27 means the month's list has loaded.
        waitUntil("COA rows", () -> coaRows.getAdapter().getItemCount() > 27);
        // Apply with no day marked must raise the toast below, not open the form.
        clickView(coa.findViewById(R.id.apply_btn));
        waitForToast("Select dates to apply COA.");
        // The returned day, "dd MMM yyyy", is matched against the form's marked dates and the
        // summary card.
        String coaDay = markShortDay(coa, coaRows);
        clickView(coa.findViewById(R.id.apply_btn));
        TimeRegularizationRemarksFragment coaRemarks = waitForFragment(home, TimeRegularizationRemarksFragment.class);
        View form = coaRemarks.getView();
        // The shift appears only after the form's own load finishes, so the test waits for it
        // rather than asserting at once.
        waitUntil("shift", () -> text(form, R.id.shiftValue).equals("General Shift 0900-1800"));
        assertEquals(coaDay, text(form, R.id.marked_dates_tv));
        // 09:00 to 18:00 is the range the summary card must show later.
        pickTime(form.findViewById(R.id.timeInValue), 9, 0);
        pickTime(form.findViewById(R.id.timeOutValue), 18, 0);
        type(form, R.id.remarks_et, "Badge reader did not record my punches");
        // Submit is an options-menu item of the activity, so the test clicks it through the
        // activity's shadow.
        shadowOf(home).clickMenuItem(R.id.submit);
        assertEquals("RefNo: COA-3004  Your request is successfully submitted to Approver Officer.", dialogMessage());
        // The negative button closes the alert, and the app then returns to the tab.
        clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        waitForFragment(home, TimeAttendenceTabFragment.class);
        // After the submit, "New COA" opens its form again.
        shadowOf(home).clickMenuItem(R.id.add_new_coa);
        waitForFragment(home, TimeRegularizationRemarksFragment.class);
        // The reopened form's background work finishes first, so nothing it started is still
        // pending when the screen is left.
        waitForBackgroundWork();
        home.onBackPressed();
        waitForFragment(home, TimeAttendenceTabFragment.class);

        // Overtime tab: a day of the month; refused without a shift, then sent after the shift.
        clickView(tab.getView().findViewById(R.id.tab_overtime));
        View ot = child(tab, OTFragment.class);
        // The Overtime screen reuses the COA list's view id.
        RecyclerView otRows = ot.findViewById(R.id.coa_data_listview);
        waitUntil("OT rows", () -> otRows.getAdapter().getItemCount() > 27);
        String otDay = markShortDay(ot, otRows);
        // The first attempt has no shift chosen and must be refused with a toast. The second call
        // starts again from Apply and picks the shift.
        submitOt(home, ot, otDay, false);
        waitForToast("Please Select Shift");
        submitOt(home, ot, otDay, true);
        assertEquals("Your request is successfully submitted to Approver Officer.", dialogMessage());
        clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);

        // The next read of the employee's requests shows both, pending.
        new Navigator(home).navigateToModule("MBO6_2", "Time Attendance Summary");
        TimeAttendanceSumFragment summary = waitForFragment(home, TimeAttendanceSumFragment.class);
        TimeAttenCardLayout cards = summary.getView().findViewById(R.id.recents);
        // The summary must hold exactly four cards. frame forces the layout pass that the card
        // list asks for while drawing.
        waitUntil("4 cards", () -> frame(cards).getChildCount() == 4);
        assertEquals("COE Request", text(cards.getChildAt(1), R.id.leave_type_title_textview));
        // A one-day request shows the same date on both sides, e.g. "05 Mar 2024 to 05 Mar 2024".
        assertEquals(coaDay + " to " + coaDay, text(cards.getChildAt(1), R.id.regualarize_date_tv));
        assertEquals("09:00 to 18:00", text(cards.getChildAt(1), R.id.created_tv));
        assertEquals("Pending with Meera Iyer", text(cards.getChildAt(1), R.id.remarks_tv));
        assertEquals("OT Request", text(cards.getChildAt(3), R.id.leave_type_title_textview));
        assertEquals(otDay + " to " + otDay, text(cards.getChildAt(3), R.id.regualarize_date_tv));
        // These are the OT times set in submitOt.
        assertEquals("18:30 to 20:30", text(cards.getChildAt(3), R.id.created_tv));
    }

    /**
     * The COA tab's "New COA" item opens the remarks screen with a date to pick; the server
     * refuses a second COA for a day that already has one, and the screen shows its reason.
     */
    @Test
    public void newCoaFromTheMenuForADayAlreadyFiled() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        new Navigator(home).navigateToModule("MBO6_1", "Time and Attendance");
        TimeAttendenceTabFragment tab = waitForFragment(home, TimeAttendenceTabFragment.class);
        clickView(tab.getView().findViewById(R.id.tab_coa));
        // "New COA" opens the remarks form with no day marked, so the date is picked there
        // instead.
        shadowOf(home).clickMenuItem(R.id.add_new_coa);
        View form = waitForFragment(home, TimeRegularizationRemarksFragment.class).getView();
        // The form's loads finish before the date field is tapped.
        waitForBackgroundWork();
        clickView(form.findViewById(R.id.dateValue));
        waitUntil("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so Calendar.MARCH is passed, and the field then
        // reads "11/03/2024" in dd/MM/yyyy.
        picker.updateDate(2024, Calendar.MARCH, 11);
        clickView(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals("11/03/2024", text(form, R.id.dateValue));
        waitUntil("shift", () -> text(form, R.id.shiftValue).equals("General Shift 0900-1800"));
        pickTime(form.findViewById(R.id.timeInValue), 9, 0);
        pickTime(form.findViewById(R.id.timeOutValue), 18, 0);
        type(form, R.id.remarks_et, "Punches missing");
        shadowOf(home).clickMenuItem(R.id.submit);
        // The refusal names the request already filed for that day, and the app shows it as an
        // alert.
        assertEquals("Error: A COA request (COA-3002) is already filed for 11/03/2024.", dialogMessage());
        clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        waitForFragment(home, TimeAttendenceTabFragment.class);
    }

    /**
     * Without a network the daily tab reads the copy bundled with the app (timeAttnDaily.json).
     */
    @Test
    public void dailyRowsFromTheBundledCopyWhenOffline() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared after login but before navigating, so the tab's load runs with no
        // active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new Navigator(home).navigateToModule("MBO6_1", "Time and Attendance");
        TimeAttendenceTabFragment tab = waitForFragment(home, TimeAttendenceTabFragment.class);
        RecyclerView dailyRows = child(tab, TimeAttendanceDailyFragment.class).findViewById(R.id.daily_attendance_data_listview);
        // The bundled copy holds 8 rows, whatever the length of the current month.
        waitUntil("bundled rows", () -> dailyRows.getAdapter().getItemCount() == 8);
        assertEquals("01 Fri", text(row(dailyRows, 0), R.id.date_tv));
        assertEquals("0858-1805", text(row(dailyRows, 0), R.id.time_in_out_tv_value));
        assertEquals("Rest Day", text(row(dailyRows, 1), R.id.dayType_tv));
        clickView(tab.getView().findViewById(R.id.tab_approver_officer));
        // This officer comes from the bundled copy, which differs from the online answer checked
        // in the first test.
        assertEquals("Maria Santos", text(tab.getView(), R.id.approver_level_1));
    }

    /**
     * Marks the first regular day the list offers (a marked box) in the month shown, or else in
     * the month before, and returns it as "dd MMM yyyy".
     */
    private String markShortDay(View list, RecyclerView rows) {
        // The first pass scans the month on screen; the second pass scans the month before it.
        for (int attempt = 0; attempt < 2; attempt++) {
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                View row = row(rows, i);
                // A day qualifies only when its mark box is visible and its type is "Regular Day".
                if (row.findViewById(R.id.mark_iv).getVisibility() == View.VISIBLE
                        && text(row, R.id.dayType_tv).equals("Regular Day")) {
                    // The first two characters of "dd EEE" give the day, which is joined to the
                    // month label, e.g. "05" + " " + "Mar 2024" = "05 Mar 2024".
                    String day = text(row, R.id.date_tv).substring(0, 2) + " " + text(list, R.id.month_tv);
                    // Clicking the row marks it for Apply.
                    clickView(row);
                    return day;
                }
            }
            String month = text(list, R.id.month_tv);
            clickView(list.findViewById(R.id.backward_btn));
            // Waits until the label changes, so the next pass reads the earlier month's rows and
            // not the old ones.
            waitUntil("month before", () -> !text(list, R.id.month_tv).equals(month));
        }
        // Reached only when neither month offers a markable regular day.
        throw new AssertionError("no day to mark");
    }

    /** Applies for OT on the marked day from 18:30 to 20:30, after the shift or with none chosen. */
    private void submitOt(HomeActivity home, View ot, String otDay, boolean afterShift) {
        // Each call opens a fresh form from the list's Apply button, and the form must show the
        // marked day.
        clickView(ot.findViewById(R.id.apply_btn));
        View otForm = waitForFragment(home, OTRemarksFragment.class).getView();
        assertEquals(otDay, text(otForm, R.id.marked_dates_tv));
        if (afterShift) {
            clickView(otForm.findViewById(R.id.shiftValue));
            // Item 1 of the shift list must be "AfterShift". When afterShift is false, the form
            // keeps no shift.
            pickListItem(1);
            assertEquals("AfterShift", text(otForm, R.id.shiftValue));
        }
        // The OT range is 18:30 to 20:30, which the summary card checks.
        pickTime(otForm.findViewById(R.id.timeInValue), 18, 30);
        pickTime(otForm.findViewById(R.id.timeOutValue), 20, 30);
        type(otForm, R.id.remarks_et, "Month-end closing");
        shadowOf(home).clickMenuItem(R.id.submit);
    }

    /**
     * Child fragments are looked up by their class's canonical name as the tag. If none is found,
     * the call on null throws.
     */
    private static View child(Fragment parent, Class<? extends Fragment> type) {
        return parent.getChildFragmentManager().findFragmentByTag(type.getCanonicalName()).getView();
    }
}
