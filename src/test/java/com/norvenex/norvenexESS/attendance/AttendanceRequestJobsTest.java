/*
 * Drives the COA and overtime request screens end to end under Robolectric. Each test logs in and
 * opens the screen from the landing menu. It checks that the day list matches the shown month,
 * including after stepping through earlier months. It then ticks a pickable regular day, fills the
 * remarks form and submits it through the activity menu. The success alert's message is read and
 * dismissed, and the stored request is then looked up as a card on the time attendance summary
 * screen. The helpers have no access modifier and reuse open, row, shown and stepMonth from the
 * attendance jobs test, with each UI change awaited through waitUntil.
 */
package com.norvenex.norvenexESS.attendance;

import static com.norvenex.norvenexESS.attendance.AttendanceJobsTest.open;
import static com.norvenex.norvenexESS.attendance.AttendanceJobsTest.row;
import static com.norvenex.norvenexESS.attendance.AttendanceJobsTest.shown;
import static com.norvenex.norvenexESS.attendance.AttendanceJobsTest.stepMonth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.COAFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.OTFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.OTRemarksFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttendanceSumFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeRegularizationRemarksFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The COA and OT requests of the attendance menu, filed as Arjun
 * Mehta (E1001). These screens read and write the time-attendance services of the stand-in
 * (TimeApi); the next read of a request is the employee's time attendance summary.
 */
public class AttendanceRequestJobsTest extends AppTestBase {

    /** A COA for a short day of the month, its times picked on the remarks screen. */
    @Test
    public void coaRequest() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        COAFragment coa = open(home, "MBO3_6", "COA", COAFragment.class);
        RecyclerView rows = coa.getView().findViewById(R.id.coa_data_listview);
        Calendar today = Calendar.getInstance();
        // The day list is ready once it holds one row per day of the current month;
        // getActualMaximum gives that count, e.g. 30 rows in a 30-day month.
        waitUntil("month", () -> rows.getAdapter().getItemCount() == today.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The label is formatted with the default locale here, while row dates in
        // monthsBackAndForth use Locale.US.
        assertEquals(new java.text.SimpleDateFormat("MMM yyyy").format(today.getTime()), shown(coa, R.id.month_tv));
        monthsBackAndForth(coa, rows);

        // Applying with no day ticked must be refused with a toast before any day is marked.
        coa.getView().findViewById(R.id.apply_btn).performClick();
        waitForToast("Select dates to apply COA.");
        // markFirst may have stepped back one month, so the returned day carries whichever month
        // label was shown when it was ticked.
        String day = markFirst(coa, rows);
        coa.getView().findViewById(R.id.apply_btn).performClick();
        View form = waitForFragment(home, TimeRegularizationRemarksFragment.class).getView();
        assertEquals(day, shown(form, R.id.marked_dates_tv));
        // The form loads the shift of the picked day on its own; submitting before it appears
        // would test an incomplete form.
        waitUntil("shift of the day", () -> !shown(form, R.id.shiftValue).isEmpty());

        // Remarks alone are not enough: the times are asked for.
        ((TextView) form.findViewById(R.id.remarks_et)).setText("Punches were not recorded");
        // Submit is a menu item of the activity rather than a view in the form, hence
        // clickMenuItem on the activity's shadow.
        shadowOf(home).clickMenuItem(R.id.submit);
        // With remarks typed but no times, the in-time check is the one that fails first.
        waitForToast("Please Select In Time");
        // Hours are given in 24-hour form, so 18 is six in the evening; the field shows two-digit
        // hours, e.g. 9 becomes "09:00".
        pickTime(form.findViewById(R.id.timeInValue), 9, 0);
        pickTime(form.findViewById(R.id.timeOutValue), 18, 0);
        assertEquals("09:00", shown(form, R.id.timeInValue));
        ((TextView) form.findViewById(R.id.remarks_et)).setText("Punches were not recorded");
        shadowOf(home).clickMenuItem(R.id.submit);
        // The success alert is answered with its negative button; its message must hold a COA
        // reference of digits, two spaces, then the confirmation sentence.
        String message = answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(message, message.matches("RefNo: COA-\\d+  Your request is successfully submitted to Approver Officer\\."));
        waitForFragment(home, COAFragment.class);

        // The card title checked is "COE Request"; a one-day request has the same date on both
        // sides of "to", and the card's text carries the two picked times.
        assertEquals("09:00 to 18:00", card(home, "COE Request", day + " to " + day));
    }

    /** An OT before the shift, with remarks, times and shift picked. */
    @Test
    public void otRequest() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        // The OT screen's day list uses the same coa_data_listview id as the COA screen.
        OTFragment ot = open(home, "MBO3_7", "Overtime", OTFragment.class);
        RecyclerView rows = ot.getView().findViewById(R.id.coa_data_listview);
        Calendar today = Calendar.getInstance();
        waitUntil("month", () -> rows.getAdapter().getItemCount() == today.getActualMaximum(Calendar.DAY_OF_MONTH));
        monthsBackAndForth(ot, rows);

        String day = markFirst(ot, rows);
        ot.getView().findViewById(R.id.apply_btn).performClick();
        OTRemarksFragment remarks = waitForFragment(home, OTRemarksFragment.class);
        View form = remarks.getView();
        assertEquals(day, shown(form, R.id.marked_dates_tv));
        shadowOf(home).clickMenuItem(R.id.submit);
        // With no remarks and no times yet, the remarks toast comes first, so remarks are checked
        // before the times.
        waitForToast("Please enter remarks.");

        form.findViewById(R.id.shiftValue).performClick();
        // The shift list opens as an AlertDialog; the wait lasts until the latest dialog is one
        // and is showing.
        waitUntil("shifts", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView shifts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first entry is clicked, and the next wait expects it to be BeforeShift.
        shifts.performItemClick(shifts.getChildAt(0), 0, shifts.getItemIdAtPosition(0));
        waitUntil("shift", () -> "BeforeShift".equals(shown(form, R.id.shiftValue)));
        pickTime(form.findViewById(R.id.timeInValue), 7, 0);
        // The picked times, 07:00 to 08:30, lie before the shift chosen above.
        pickTime(form.findViewById(R.id.timeOutValue), 8, 30);
        ((TextView) form.findViewById(R.id.remarks_et)).setText("Early release deployment");
        shadowOf(home).clickMenuItem(R.id.submit);
        // Unlike the COA alert, this message carries no reference number, so it is compared as a
        // whole.
        assertEquals("Your request is successfully submitted to Approver Officer.", answer(DialogInterface.BUTTON_NEGATIVE));
        waitForFragment(home, OTFragment.class);

        assertEquals("07:00 to 08:30", card(home, "OT Request", day + " to " + day));
    }

    // ---- helpers ----

    /**
     * Three months back, then one forward: the rows are those of the month the label names. Two
     * more steps forward return to this month.
     */
    static void monthsBackAndForth(Fragment screen, RecyclerView rows) {
        // Day 1 is set because the first row's date is compared with this calendar after the
        // steps, and it keeps month arithmetic off short-month end days.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 3; i++) {
            stepMonth(screen, R.id.backward_btn, month, -1);
        }
        // Three steps back and one forward leave the screen two months before the current one,
        // e.g. March when today is in May, and the rows must match that month.
        stepMonth(screen, R.id.forward_btn, month, 1);
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), rows.getAdapter().getItemCount());
        // Row 0 must read "01" followed by that day's English weekday abbreviation in the US
        // locale.
        assertEquals(new SimpleDateFormat("dd EEE", Locale.US).format(month.getTime()), shown(row(rows, 0), R.id.date_tv));
        // Two more steps forward bring back the current month, where callers start picking.
        stepMonth(screen, R.id.forward_btn, month, 1);
        stepMonth(screen, R.id.forward_btn, month, 1);
    }

    /**
     * Ticks the first regular day the list lets one pick (the last 30 days), in the month shown or
     * else the month before, and returns it as "dd MMM yyyy".
     */
    static String markFirst(Fragment screen, RecyclerView rows) {
        // Two passes cover the shown month and, after one backward step, the month before it.
        for (int attempt = 0; attempt < 2; attempt++) {
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                View row = row(rows, i);
                // A day qualifies only when its mark icon is visible and its day type reads
                // exactly "Regular Day".
                if (row.findViewById(R.id.mark_iv).getVisibility() == View.VISIBLE
                        && "Regular Day".equals(shown(row, R.id.dayType_tv))) {
                    // The row date is "dd EEE", so its first two characters plus the "MMM yyyy"
                    // label give "dd MMM yyyy", e.g. "07" and the month label joined by a space.
                    String day = shown(row, R.id.date_tv).substring(0, 2) + " " + shown(screen, R.id.month_tv);
                    row.performClick();
                    waitUntil("ticked", () -> true);
                    return day;
                }
            }
            String month = shown(screen, R.id.month_tv);
            screen.getView().findViewById(R.id.backward_btn).performClick();
            // Waiting for the label to change ensures the next pass reads the earlier month's
            // rows, not stale ones.
            waitUntil("month before", () -> !month.equals(shown(screen, R.id.month_tv)));
        }
        // Neither month offered a visible mark on a regular day.
        throw new AssertionError("no day to pick");
    }

    /**
     * Taps the field, waits for a showing TimePickerDialog, sets hour and minute, confirms with
     * the positive button and waits until the dialog closes, so the next call cannot catch this
     * dialog again.
     */
    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        waitUntil("time picker", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("picked", () -> !picker.isShowing());
    }

    /** Presses the button of the alert shown and returns its message. */
    static String answer(int button) {
        waitUntil("alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read while the dialog is still showing, before the button is pressed.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        waitUntil("answered", () -> !dialog.isShowing());
        return message;
    }

    /** The next read: the time summary's card of that title and dates; returns its times. */
    static String card(HomeActivity home, String title, String dates) {
        // The summary is opened through its menu entry on every call, so it leaves whichever
        // screen was showing.
        TimeAttendanceSumFragment summary = open(home, "MBO6_2", "Time Attendance Summary", TimeAttendanceSumFragment.class);
        ViewGroup cards = summary.getView().findViewById(R.id.recents);
        // A one-element array lets the lambda hand the times back, since a lambda may capture only
        // effectively final locals.
        String[] found = new String[1];
        waitUntil(title + " " + dates, () -> {
            // A new layout is requested on each check so cards added since the last check are laid
            // out before they are read.
            cards.requestLayout();
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                // A card matches only on both its title and its date range; its created_tv text
                // holds the times that are returned.
                if (title.equals(shown(card, R.id.leave_type_title_textview)) && dates.equals(shown(card, R.id.regualarize_date_tv))) {
                    found[0] = shown(card, R.id.created_tv);
                    return true;
                }
            }
            return false;
        });
        // Holds the times of the card that ended the wait.
        return found[0];
    }
}
