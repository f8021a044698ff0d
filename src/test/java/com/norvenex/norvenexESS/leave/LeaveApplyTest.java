/*
 * Applies for leave through the apply form and checks the results on the summary screens, driving
 * each widget with the LeaveScreens helpers. Dates are computed from today, so the first test's
 * period lies in the future and the sick-leave check's period lies in the past. The day count the
 * form shows is polled after each date pick. The first test files one application, has a second
 * one refused for balance, then reads the pending list and the balances. The second test walks the
 * form's own refusals in order, each shown as a toast.
 */
package com.norvenex.norvenexESS.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApplyLeaveFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LeaveSummaryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

/**
 * An employee applies for leave (MBO4_1) and sees it in the leave summary with the
 * balance reduced.
 */
public class LeaveApplyTest extends LeaveScreens {

    /**
     * Files one annual leave with a half-day period, has a casual leave refused, then checks the
     * summary and balance tabs.
     */
    @Test
    public void applyLeaveShowsInSummaryAndBalance() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        openMenu(home, "MBO4_1");
        ApplyLeaveFragment screen = waitForFragment(home, ApplyLeaveFragment.class);
        View form = screen.getView();
        // The form stays hidden until the leave types load, and three tabs are expected from the
        // server's data.
        waitUntil("leave types", () -> form.findViewById(R.id.apply_leave_layout).getVisibility() == View.VISIBLE
                && texts(form.findViewById(R.id.horizontal_recycler_view)).size() == 3);
        assertEquals(List.of("Annual Leave", "Sick Leave", "Casual Leave"), texts(form.findViewById(R.id.horizontal_recycler_view)));
        assertEquals("Annual Leave", text(form, R.id.leave_type_textview));
        assertEquals("1st Level: Meera Iyer", text(form, R.id.first_level_officer));

        // Monday to Wednesday of the first full week of June next year (no holidays).
        LocalDate monday = LocalDate.now().plusYears(1).withMonth(6).withDayOfMonth(1)
                .with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        // The first Monday on or after the first of June falls on day 1 to 7, so the later end
        // date of day plus two never leaves June. A start date alone counts as one day.
        pickDate(form.findViewById(R.id.start_date_text_view), monday.getYear(), 6, monday.getDayOfMonth());
        waitUntil("one day", () -> text(form, R.id.no_of_days_textview).equals("1"));
        // Three days before that Monday is the previous Friday, which may fall in May, so its own
        // month is used. An end date before the start is refused with a toast.
        LocalDate friday = monday.minusDays(3);
        pickDate(form.findViewById(R.id.end_date_textview), friday.getYear(), friday.getMonthValue(), friday.getDayOfMonth());
        waitForToast("Please select Till date greater than From date");
        pickDate(form.findViewById(R.id.end_date_textview), monday.getYear(), 6, monday.getDayOfMonth() + 2);
        waitUntil("three days", () -> text(form, R.id.no_of_days_textview).equals("3"));

        // The dialog showing before the click is kept so that waitForDialog returns the new period
        // list, not an older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.specified_period_textview).performClick();
        AlertDialog periods = waitForDialog(before);
        // Item 1 is the first half, which takes half a day off the three: 3 - 0.5 = 2.5.
        periods.getListView().performItemClick(null, 1, 1);
        waitUntil("half a day less", () -> text(form, R.id.no_of_days_textview).equals("2.5"));
        assertEquals("1st Half", text(form, R.id.specified_period_textview));

        type(form, R.id.contact_address_edittext, "4 Lake View, Bengaluru");
        type(form, R.id.contact_number_edittext, "9876500001");
        // The toolbar item titled Edit submits the form. With no comments yet, the form refuses
        // with the mandatory-fields toast.
        clickToolbarItem(home, "Edit");
        waitForToast("All fields are mandatory");
        type(form, R.id.comments_edittext, "Sister's wedding");
        before = ShadowDialog.getLatestDialog();
        clickToolbarItem(home, "Edit");
        AlertDialog done = waitForDialog(before);
        assertEquals("Your leave application has been submitted successfully and sent to Meera Iyer for approval.", message(done));
        // Closing the success dialog clears the form, so the start date shows its placeholder
        // again.
        press(done, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("DD/MM/YY", text(form, R.id.start_date_text_view));

        // Casual leave, 5 days left: two weeks are refused by the server.
        clickTab(form, "Casual Leave");
        assertEquals("Casual Leave", text(form, R.id.leave_type_textview));
        // Starting two weeks after the first Monday keeps this period clear of the first
        // application's three days.
        LocalDate later = monday.plusWeeks(2);
        pickDate(form.findViewById(R.id.start_date_text_view), later.getYear(), later.getMonthValue(), later.getDayOfMonth());
        // Monday plus eleven days is the Friday of the next week: twelve calendar days, shown as
        // 10, so the weekend in between is not counted.
        LocalDate end = later.plusDays(11);
        pickDate(form.findViewById(R.id.end_date_textview), end.getYear(), end.getMonthValue(), end.getDayOfMonth());
        waitUntil("ten days", () -> text(form, R.id.no_of_days_textview).equals("10"));
        type(form, R.id.comments_edittext, "Long trip");
        type(form, R.id.contact_address_edittext, "4 Lake View, Bengaluru");
        type(form, R.id.contact_number_edittext, "9876500001");
        before = ShadowDialog.getLatestDialog();
        clickToolbarItem(home, "Edit");
        // The form lets the request through, and the refusal comes back as a dialog because ten
        // days exceed the balance of five.
        AlertDialog refused = waitForDialog(before);
        assertEquals("Insufficient leave balance. Available balance for Casual Leave is 5 day(s)", message(refused));
        press(refused, DialogInterface.BUTTON_NEGATIVE);

        // The summary shows the pending application, and the annual balance is 2.5 days less.
        openMenu(home, "MBO4_2");
        LeaveSummaryFragment summary = waitForFragment(home, LeaveSummaryFragment.class);
        View pager = summary.getView().findViewById(R.id.pager);
        // LocalDate prints as year-month-day, the format the summary uses for a period.
        String period = monday + " to " + monday.plusDays(2);
        waitUntil("applied leave listed", () -> texts(pager).contains(period));
        // The half day chosen earlier shows here as 2.5 days.
        assertTrue(texts(pager).contains("Days - 2.5"));
        assertTrue(texts(pager).contains("2027-01-04 to 2027-01-04"));
        summary.getView().findViewById(R.id.tab_leave_balance).performClick();
        // The annual balance, reduced by the 2.5 days just applied, and the unchanged casual
        // balance of 5 are both expected.
        waitUntil("balances", () -> texts(pager).contains("Balance 16.5"));
        assertTrue(texts(pager).contains("Balance 5"));
    }

    /** The form's own checks: no start date, a bad phone number, a long sick leave without certificate. */
    @Test
    public void applyLeaveChecks() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        openMenu(home, "MBO4_1");
        View form = waitForFragment(home, ApplyLeaveFragment.class).getView();
        waitUntil("leave types", () -> texts(form.findViewById(R.id.horizontal_recycler_view)).size() == 3);
        // Opening the end date before any start date is refused.
        form.findViewById(R.id.end_date_textview).performClick();
        waitForToast("Please Select Start date");

        clickTab(form, "Sick Leave");
        // These dates are the Monday of the week two weeks back and its Friday. The regex accepts
        // 3 to 5 days, so the check needs only more than two.
        LocalDate monday = LocalDate.now().minusWeeks(2).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate friday = monday.plusDays(4);
        pickDate(form.findViewById(R.id.start_date_text_view), monday.getYear(), monday.getMonthValue(), monday.getDayOfMonth());
        pickDate(form.findViewById(R.id.end_date_textview), friday.getYear(), friday.getMonthValue(), friday.getDayOfMonth());
        waitUntil("more than two days", () -> text(form, R.id.no_of_days_textview).matches("[3-5]"));
        type(form, R.id.comments_edittext, "Fever");
        type(form, R.id.contact_address_edittext, "4 Lake View, Bengaluru");
        // Five digits fail the contact-number check before the attachment check is reached.
        type(form, R.id.contact_number_edittext, "98765");
        clickToolbarItem(home, "Edit");
        waitForToast("Invalid contact number");
        type(form, R.id.contact_number_edittext, "9876500001");
        clickToolbarItem(home, "Edit");
        // With a valid number, this sick leave still needs an attachment.
        waitForToast("Please upload attachment");

        // A picked photo whose file cannot be found attaches nothing, and the form still asks.
        ApplyLeaveFragment screen = waitForFragment(home, ApplyLeaveFragment.class);
        // The result is delivered straight to the fragment with an https URI that names no local
        // file.
        screen.onActivityResult(ApplyLeaveFragment.REQUEST_CODE_CHOOSE_PHOTO, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://photos.example/shared/7.jpg")));
        clickToolbarItem(home, "Edit");
        waitForToast("Please upload attachment");
    }

    /**
     * Finds the leave-type tab showing the name among the recycler's laid-out children and clicks
     * its name view.
     */
    private static void clickTab(View form, String name) {
        View tab = childShowing(form.findViewById(R.id.horizontal_recycler_view), name);
        tab.findViewById(R.id.tab_name_tv).performClick();
    }
}
