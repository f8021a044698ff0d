/*
 * Logs in as an employee and reads two pending requests, one COA and one OT, on two screens. On
 * the sum screen (MBO6_2), the spinner filters the cards by type, and the OT card opens its
 * detail. On the summary screen (MBO6_3), a ViewPager holds one page per request under the filter.
 * The test pauses and resumes the activity to check that the requests reload, then filters to COA
 * and opens that detail. Both screens load after opening, so each read waits on the count of cards
 * or pages first.
 */
package com.norvenex.norvenexESS.time;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.TimeAttenCardLayout;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttandanceSummaryList;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttainDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttandanceSummaryDetail;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttandanceSummaryFragemnt;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttendanceSumFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * An employee's pending COA and OT requests on the sum screen (MBO6_2) and the summary
 * screen (MBO6_3), filtered by type, and one request's detail on each.
 */
public class TimeSummaryJobsTest extends TimeTestBase {

    @Test
    public void pendingRequestsFilteredWithTheirDetail() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");

        // Sum screen: one card per pending request, COA first; the COA filter keeps the COA one,
        // then the OT filter the OT one in its place.
        new Navigator(home).navigateToModule("MBO6_2", "Time Attendance Summary");
        View sum = waitForFragment(home, TimeAttendanceSumFragment.class).getView();
        TimeAttenCardLayout cards = sum.findViewById(R.id.recents);
        // The wait counts the children of frame(cards), while the cards themselves are read
        // through cards.getChildAt.
        waitUntil("2 cards", () -> frame(cards).getChildCount() == 2);
        View coaCard = cards.getChildAt(0);
        assertEquals("COE Request", text(coaCard, R.id.leave_type_title_textview));
        assertEquals("11 Mar 2024 to 11 Mar 2024", text(coaCard, R.id.regualarize_date_tv));
        // On the COA card, created_tv holds the in and out times, and modiefied_on_tv holds 12 Mar
        // 2024.
        assertEquals("09:03 to 18:10", text(coaCard, R.id.created_tv));
        assertEquals("12 Mar 2024", text(coaCard, R.id.modiefied_on_tv));
        assertEquals("Pending with Meera Iyer", text(coaCard, R.id.remarks_tv));
        ((Spinner) sum.findViewById(R.id.spnLeaveSelector)).setSelection(1);
        waitUntil("COA card", () -> frame(cards).getChildCount() == 1);
        ((Spinner) sum.findViewById(R.id.spnLeaveSelector)).setSelection(2);
        // The count is 1 both before and after position 2 is applied, so the title is checked too.
        // Without it, the wait could pass while the COA card was still shown.
        waitUntil("OT card", () -> frame(cards).getChildCount() == 1
                && text(cards.getChildAt(0), R.id.leave_type_title_textview).equals("OT Request"));
        clickView(cards.getChildAt(0));
        View detail = waitForFragment(home, TimeAttainDetailFragment.class).getView();
        assertEquals("OT Request", text(detail, R.id.type_title_tv));
        // approval_textview on this detail shows the applicant's own name.
        assertEquals("Arjun Mehta", text(detail, R.id.approval_textview));
        assertEquals("18/03/2024   1800", text(detail, R.id.from_date_text_view));
        assertEquals("18/03/2024   2100", text(detail, R.id.till_date_textview));
        // 18:00 to 21:00 gives "3 hrs".
        assertEquals("3 hrs", text(detail, R.id.modified_on));
        assertEquals("Pending with Meera Iyer", text(detail, R.id.comments_textview));

        // Summary screen: a page per request of the filter; each shows the request cards.
        new Navigator(home).navigateToModule("MBO6_3", "Attendance Summary");
        View summary = waitForFragment(home, TimeAttandanceSummaryFragemnt.class).getView();
        ViewPager pager = summary.findViewById(R.id.pager);
        // The pager has no adapter until the data arrives, so the null check must come before
        // getCount. The child count makes sure a page's view exists before it is read.
        waitUntil("2 pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && pager.getChildCount() > 0);
        AttandanceSummaryList list = pager.getChildAt(0).findViewById(R.id.recents);
        waitUntil("cards", () -> frame(list).getChildCount() == 2);
        assertEquals("COA Request", text(list.getChildAt(0), R.id.leave_type_title_textview));
        assertEquals("Ref No - COA-3002", text(list.getChildAt(0), R.id.remarks_tv));
        assertEquals("OT Request", text(list.getChildAt(1), R.id.leave_type_title_textview));
        assertEquals("18/03/2024 to 18/03/2024", text(list.getChildAt(1), R.id.regualarize_date_tv));
        assertEquals("18:00 to 21:00", text(list.getChildAt(1), R.id.created_tv));
        // The summary cards show dates as dd/MM/yyyy, where the sum screen's cards show "11 Mar
        // 2024".
        assertEquals("Date Filed - 19/03/2024", text(list.getChildAt(1), R.id.modiefied_on_tv));

        // Leaving the app and coming back loads the requests again.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
        // performPause and performResume are not public Activity methods, so they are called by
        // reflection with their exact parameter types, here a boolean and a String.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        // The same pager view is read again. A count of 2 with a page present shows that the
        // reload after resume has finished.
        waitUntil("2 pages again", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);

        ((Spinner) summary.findViewById(R.id.spnLeaveSelector)).setSelection(1);
        // Spinner position 1 keeps the COA request. The child count of 1 makes sure the OT page
        // has been removed, not just dropped from the adapter.
        waitUntil("1 page", () -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
        AttandanceSummaryList coaList = pager.getChildAt(0).findViewById(R.id.recents);
        waitUntil("COA card", () -> frame(coaList).getChildCount() == 1);
        clickView(coaList.getChildAt(0));
        View coaDetail = waitForFragment(home, TimeAttandanceSummaryDetail.class).getView();
        assertEquals("COA Request", text(coaDetail, R.id.type_title_tv));
        assertEquals("11/03/2024   09:03", text(coaDetail, R.id.from_date_text_view));
        assertEquals("11/03/2024   18:10", text(coaDetail, R.id.till_date_textview));
        // 09:03 to 18:10 is 9 hours and 7 minutes, shown as "9 hrs".
        assertEquals("9 hrs", text(coaDetail, R.id.modified_on));
        assertEquals("Pending with Meera Iyer", text(coaDetail, R.id.comments_textview));
    }
}
