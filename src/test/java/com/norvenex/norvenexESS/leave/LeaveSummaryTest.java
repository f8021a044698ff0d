/*
 * Logs in as an employee and opens the leave summary (MBO4_2). It checks each tab in turn
 * (applied, availed, cancelled and leave balance) and one balance's detail. It then cancels the
 * one pending casual leave from its detail screen and reads the summary again. The cancellation
 * changes the data, so the second read depends on it: the applied tab is empty, the cancelled tab
 * holds two leaves, and the casual balance moves from 5 to 6. The screens load their data after
 * opening, so each read is preceded by a waitUntil on the card it needs.
 */
package com.norvenex.norvenexESS.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApplyLeaveFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LeaveBalanceDetailsFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LeaveDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LeaveSummaryFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LeaveSummaryList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The leave summary (MBO4_2) with its tabs, the detail of a leave and its cancellation,
 * and the balance details.
 */
public class LeaveSummaryTest extends LeaveScreens {

    @Test
    public void summaryDetailCancelAndBalance() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        openMenu(home, "MBO4_2");
        View screen = waitForFragment(home, LeaveSummaryFragment.class).getView();
        waitUntil("pending leave", () -> card(screen, "2027-01-04 to 2027-01-04") != null);
        // containsAll compares whole view texts, so the leading space in " Meera Iyer" is part of
        // the text the card shows. The same holds for " Self" below.
        assertTrue(texts(card(screen, "2027-01-04 to 2027-01-04")).containsAll(List.of("Casual Leave", "Pending at", " Meera Iyer", "Days - 1")));

        // The availed tab lists approved leaves.
        screen.findViewById(R.id.tab_availed_leave).performClick();
        waitUntil("approved leave", () -> card(screen, "2026-02-09 to 2026-02-11") != null);
        assertTrue(texts(card(screen, "2026-02-09 to 2026-02-11")).containsAll(List.of("Annual Leave", "Approved by", "Days - 3")));

        screen.findViewById(R.id.tab_cancelled_leave).performClick();
        waitUntil("cancelled leave", () -> card(screen, "2026-03-17 to 2026-03-17") != null);
        assertTrue(texts(card(screen, "2026-03-17 to 2026-03-17")).containsAll(List.of("Sick Leave", "Cancelled by", " Self")));

        screen.findViewById(R.id.tab_leave_balance).performClick();
        // Both balance cards are waited for, because each is read below and they may not appear
        // together.
        waitUntil("balances", () -> card(screen, "Annual Leave") != null && card(screen, "Casual Leave") != null);
        // "Taken 3" matches the one approved annual leave, 2026-02-09 to 2026-02-11, shown as
        // "Days - 3" on the availed tab.
        assertTrue(texts(card(screen, "Annual Leave")).containsAll(List.of("Balance 19", "Eligibility 18", "Taken 3")));
        assertTrue(texts(card(screen, "Casual Leave")).contains("Balance 5"));
        card(screen, "Annual Leave").performClick();
        View balance = waitForFragment(home, LeaveBalanceDetailsFragment.class).getView();
        assertEquals("19", text(balance, R.id.balance_text_view));
        assertEquals("4", text(balance, R.id.c_f_textview));
        assertEquals("1st Level: Meera Iyer", text(balance, R.id.first_level_officer));
        // Back returns to the summary. The same screen view is used below, so the test expects the
        // summary's view to survive the balance detail being shown over it.
        home.onBackPressed();

        // The pending casual leave is cancelled from its detail screen; remarks are required.
        screen.findViewById(R.id.tab_applied_leave).performClick();
        // The applied tab is reloaded on switching, so the pending card is waited for again before
        // it is clicked.
        waitUntil("pending leave", () -> card(screen, "2027-01-04 to 2027-01-04") != null);
        card(screen, "2027-01-04 to 2027-01-04").performClick();
        View detail = waitForFragment(home, LeaveDetailFragment.class).getView();
        assertEquals("Casual Leave", text(detail, R.id.leave_type_textview));
        assertEquals("Bank work", text(detail, R.id.comments_textview));
        assertEquals("Pending at", text(detail, R.id.approval_textview));
        detail.findViewById(R.id.cancel_leave_btn).performClick();
        // Cancel is chosen first, and submit is then pressed with empty remarks. The expected
        // toast shows that the request is refused until remarks are typed.
        detail.findViewById(R.id.submit_btn).performClick();
        waitForToast("Please Enter Remarks");
        type(detail, R.id.remarks_editText, "Work got done early");
        // The current dialog is recorded before submitting, so waitForDialog returns only the
        // dialog this submit shows.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.submit_btn).performClick();
        AlertDialog done = waitForDialog(before);
        assertEquals("Your Leave is successfully cancelled", message(done));
        press(done, DialogInterface.BUTTON_NEGATIVE);
        // Closing the result dialog lands on the apply-leave screen, not the summary, so the
        // summary must be opened again from the menu.
        waitForFragment(home, ApplyLeaveFragment.class);

        // Read again: nothing pending, two cancelled, the casual balance back to 6.
        openMenu(home, "MBO4_2");
        // The reopened summary has a new view, and every later read goes through again rather than
        // the old screen.
        View again = waitForFragment(home, LeaveSummaryFragment.class).getView();
        // The empty applied tab shows text_message instead of cards. Its visibility is the signal
        // that the reload has finished.
        waitUntil("empty applied tab", () -> again.findViewById(R.id.text_message).getVisibility() == View.VISIBLE);
        // texts is taken over the whole pager here, not one card, so the date must appear nowhere
        // among the loaded pages.
        assertFalse(texts(again.findViewById(R.id.pager)).contains("2027-01-04 to 2027-01-04"));
        again.findViewById(R.id.tab_cancelled_leave).performClick();
        // The cancelled tab now holds the leave just cancelled and the older sick leave, and both
        // are waited for.
        waitUntil("cancelled leaves", () -> card(again, "2027-01-04 to 2027-01-04") != null
                && card(again, "2026-03-17 to 2026-03-17") != null);
        again.findViewById(R.id.tab_leave_balance).performClick();
        // The balance goes back to 6, which is 5 plus the one day of the cancelled casual leave
        // ("Days - 1"). The check sits inside waitUntil because the balance card may first show a
        // stale value.
        waitUntil("casual balance restored", () -> card(again, "Casual Leave") != null
                && texts(card(again, "Casual Leave")).contains("Balance 6"));
    }

    /** The card showing the text in the summary's list, or null. */
    private static View card(View screen, String text) {
        return childShowing(find(screen.findViewById(R.id.pager), LeaveSummaryList.class), text);
    }
}
