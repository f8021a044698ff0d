/*
 * Checks a logged-in employee's payroll screens. The payslip is browsed by year and month, and its
 * PDF is fetched both in a web view and as a download. The CTC breakup shows its tabs and graph
 * totals, the IT computation covers two fiscal years and a PDF download, and the claims schedule
 * ends with claims refused once the server closes their window. Screens are opened either with
 * Navigator.navigateToModule and a menu id or through the drawer helpers. Values are read with
 * text, rows and tiles and the private texts and spinnerItems helpers. A download is triggered
 * through the toolbar's Download entry; Robolectric's ShadowDownloadManager records the request,
 * and the tests compare its URL, title and headers, with assertSession checking the pin and token
 * format. In the payslip test, the first Download without storage permission requests
 * WRITE_EXTERNAL_STORAGE. The download is repeated after grantStorage.
 */
package com.norvenex.norvenexESS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Spinner;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ClaimsScheduleFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DisplayPdfFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.HomeFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ITCFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.MyCtcBreakupFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PaySlipFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ReimbursementFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Payslip, CTC breakup, IT computation and the claims schedule.
 */
public class PayrollJobsTest extends HomeTestBase {

    /**
     * Years, then the months of a year, then a month's earnings and deductions; the payslip as a
     * PDF in the web view and as a download, both asked for with the code's headers.
     */
    @Test
    public void payslip() {
        // Every test here logs in as the same employee, whose headers carry userId E1001.
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        // navigateToModule opens the screen directly from a menu id and title, without going
        // through the drawer.
        new Navigator(home).navigateToModule("MOB01_1", "Payslip");
        waitForFragment(home, PaySlipFragment.class);
        ViewGroup months = home.findViewById(R.id.month_scroll_view);
        // The newest payslip is shown first: 88000.00 earnings minus 9500.00 deductions gives the
        // net 78500.00.
        waitUntil("latest payslip", () -> text(home, R.id.val_netpay).equals("INR78500.00"));
        // Years come newest first.
        assertEquals(Arrays.asList("2025", "2024"), spinnerItems(home.findViewById(R.id.spnYearSelector)));
        // The tiles list the chosen year's months newest first, up to the latest payslip (Nov
        // 2025).
        assertEquals(Arrays.asList("Nov 2025", "Oct 2025", "Sep 2025", "Aug 2025", "Jul 2025", "Jun 2025", "May 2025", "Apr 2025",
                "Mar 2025", "Feb 2025", "Jan 2025"), tiles(months, R.id.monthTextView));
        assertEquals("INR88000.00", text(home, R.id.val_earning));
        assertEquals("INR9500.00", text(home, R.id.val_netdeduction));

        // The user's pick in the year list (Robolectric's one-argument setSelection would also
        // call the listener itself, on top of the platform's own call).
        ((Spinner) home.findViewById(R.id.spnYearSelector)).setSelection(1, false);
        // Choosing 2024 shows that year's latest month, December.
        waitUntil("December 2024", () -> text(home, R.id.val_netpay).equals("INR69000.00"));
        // 2024 has nine months, December back to April.
        assertEquals(Arrays.asList("Dec 2024", "Nov 2024", "Oct 2024", "Sep 2024", "Aug 2024", "Jul 2024", "Jun 2024", "May 2024",
                "Apr 2024"), tiles(months, R.id.monthTextView));
        // Child 2 of Dec, Nov, Oct is the October 2024 tile.
        months.getChildAt(2).performClick();
        waitUntil("October 2024", () -> text(home, R.id.val_netpay).equals("INR68500.00"));
        assertEquals("INR77000.00", text(home, R.id.val_earning));
        // October's net 68500.00 is 77000.00 minus 8500.00.
        assertEquals("INR8500.00", text(home, R.id.val_netdeduction));
        RecyclerView rows = home.findViewById(R.id.recycler_view_paylist);
        // The earnings rows add up to the total above: 45000 + 18000 + 14000 = 77000.
        assertEquals(Arrays.asList("Basic Salary | 45000.00", "House Rent Allowance | 18000.00", "Special Allowance | 14000.00"),
                rows(rows, R.id.earnings, R.id.amount));
        // A row spans the list, its amount at the end, apart from the label.
        waitUntil("rows laid out", () -> rows.getChildCount() > 0 && rows.getChildAt(0).getWidth() > 0);
        View row = rows.getChildAt(0);
        // The row fills the list's width inside its padding.
        assertEquals(rows.getWidth() - rows.getPaddingLeft() - rows.getPaddingRight(), row.getWidth());
        // The amount's right edge sits at the row's right padding, that is, at the end of the row.
        assertEquals(row.getWidth() - row.getPaddingRight(), row.findViewById(R.id.amount).getRight());
        // The deductions tab reuses the same list.
        click(home, R.id.tab_deduction);
        // 1800 + 200 + 6500 = 8500, matching the deductions total for October.
        assertEquals(Arrays.asList("Provident Fund | 1800.00", "Professional Tax | 200.00", "Income Tax | 6500.00"),
                rows(rows, R.id.earnings, R.id.amount));

        // Storage is not granted yet, so this Download leads to a request for the write
        // permission.
        download(home);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The grant covers read and write storage and camera for the whole application.
        grantStorage();
        download(home);
        // lastDownload waits for a recorded request and returns the newest one.
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        assertEquals("https://ess.payroll.example/ESSMOB/REST/PaySlipPdf/generatePS", request.getUri().toString());
        Map<String, String> headers = headers(request);
        // monthNo 10 and year 2024 follow the October 2024 tile picked above, not the latest
        // payslip.
        assertEquals(Arrays.asList("E1001", "10", "2024", "1802"),
                Arrays.asList(headers.get("userId"), headers.get("monthNo"), headers.get("year"), headers.get("companyCode")));
        assertSession(headers);
        // The file name joins the month number and the year, as payslip_10_2024.pdf.
        assertEquals("payslip_10_2024.pdf", request.getTitle().toString());

        // Nothing in the app opens DisplayPdfFragment; it is added the way the app adds screens.
        home.addFragment(R.id.fragment_container, DisplayPdfFragment.newInstance("2024", "10"));
        // newInstance takes the year, then the month; they come back as the same year and monthNo
        // headers as the download.
        DisplayPdfFragment pdf = waitForFragment(home, DisplayPdfFragment.class);
        WebView web = pdf.getView().findViewById(R.id.webView);
        // The web view loads the same URL as the download and sends the request data as extra HTTP
        // headers.
        assertEquals("https://ess.payroll.example/ESSMOB/REST/PaySlipPdf/generatePS", shadowOf(web).getLastLoadedUrl());
        Map<String, String> pdfHeaders = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals(Arrays.asList("E1001", "10", "2024", "1802"),
                Arrays.asList(pdfHeaders.get("userId"), pdfHeaders.get("monthNo"), pdfHeaders.get("year"), pdfHeaders.get("companyCode")));
        assertSession(pdfHeaders);
    }

    /**
     * The CTC summary of the fiscal year, one tab per group of components with each component's
     * monthly amount, total payable, paid till date and balance, and the two graphs fed with the
     * group's paid and balance totals.
     */
    @Test
    public void ctcBreakup() {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        // The module id is passed as it stands; the title is the one shown on the screen.
        new Navigator(home).navigateToModule("MBO1_2", "My CTC Breakup");
        MyCtcBreakupFragment ctc = waitForFragment(home, MyCtcBreakupFragment.class);
        // The monthly CTC is the annual one over twelve: 1,106,460.00 / 12 = 92,205.00.
        waitUntil("CTC", () -> text(home, R.id.monthly_ctc_tv).equals("92,205.00"));
        assertEquals("CTC Details 2025-26", text(home, R.id.ctc_details_label_title));
        assertEquals("Effective from 01/10/2025", text(home, R.id.effective_date));
        assertEquals("Annual CTC | 1,106,460.00 | Monthly CTC", text(home, R.id.ctc_annual_label) + " | "
                + text(home, R.id.annual_ctc_tv) + " | " + text(home, R.id.montly_ctc_label));
        ViewGroup tabs = home.findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("Monthly Components", "Retirals"), tiles(tabs, R.id.tab_title));
        RecyclerView list = home.findViewById(R.id.ctc_break_details_list);
        // Columns in order: monthly amount, total payable, paid till date, balance.
        int[] columns = {R.id.component_title, R.id.amount_per_month, R.id.total_payable, R.id.paid_till_date, R.id.balance_payable};
        // In each row, the total is paid plus balance; for example, Basic Salary 400,000 + 200,000
        // = 600,000.
        assertEquals(Arrays.asList("Basic Salary | 50,000.00 | 600,000.00 | 400,000.00 | 200,000.00",
                "House Rent Allowance | 20,000.00 | 240,000.00 | 160,000.00 | 80,000.00",
                "Special Allowance | 18,000.00 | 198,000.00 | 126,000.00 | 72,000.00"), rows(list, columns));
        // The tab total sums the rows' total payable: 600,000 + 240,000 + 198,000 = 1,038,000.
        assertEquals("Total Monthly Components | 1,038,000.00", text(home, R.id.total_component_label_tv) + " | "
                + text(home, R.id.total_component_tv));
        // The graph totals sum the columns: paid 400,000 + 160,000 + 126,000 = 686,000, and
        // balance 200,000 + 80,000 + 72,000 = 352,000.
        waitUntil("graphs", () -> text(home, R.id.paid_till_date_tv).equals("686,000.00")
                && text(home, R.id.balance_payable_tv).equals("352,000.00"));

        // The second tab shows Retirals in the same list and total views.
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Employer PF Contribution | 1,800.00 | 21,600.00 | 14,400.00 | 7,200.00",
                "Gratuity | 2,405.00 | 28,860.00 | 19,240.00 | 9,620.00"), rows(list, columns));
        // 21,600 + 28,860 = 50,460.
        assertEquals("Total Retirals | 50,460.00", text(home, R.id.total_component_label_tv) + " | " + text(home, R.id.total_component_tv));
        // Paid 14,400 + 19,240 = 33,640; balance 7,200 + 9,620 = 16,820.
        waitUntil("graphs", () -> text(home, R.id.paid_till_date_tv).equals("33,640.00")
                && text(home, R.id.balance_payable_tv).equals("16,820.00"));
    }

    /**
     * The fiscal years, the chosen year's computation (salary and tax details) with its graphs,
     * another year, and its PDF downloaded with the code's headers.
     */
    @Test
    public void itComputation() {
        // Granted before login, so the later Download goes straight to the download manager.
        grantStorage();
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        new Navigator(home).navigateToModule("MBO1_3", "IT Computation");
        waitForFragment(home, ITCFragment.class);
        // The actual salary equals the CTC's paid-till-date total.
        waitUntil("computation", () -> text(home, R.id.actual_salary_textview).equals("686,000.00"));
        assertEquals(Arrays.asList("2025-26", "2024-25"), spinnerItems(home.findViewById(R.id.spnYearSelector)));
        int[] salary = {R.id.actual_salary_textview, R.id.projected_salary_textview, R.id.total_tax_textview, R.id.less_exemption_tv,
                R.id.tax_on_employment_tv, R.id.income_house_property_tv, R.id.income_other_sourceless_tv, R.id.less_deduction_tv,
                R.id.taxable_income_rounded_tv};
        // The values agree: 686,000 + 352,000 = 1,038,000, and 1,038,000 − 96,000 − 2,400 + 0 +
        // 8,500 − 150,000 = 798,100 taxable.
        assertEquals(Arrays.asList("686,000.00", "352,000.00", "1,038,000.00", "96,000.00", "2,400.00", "0.00", "8,500.00",
                "150,000.00", "798,100.00"), texts(home, salary));
        click(home, R.id.tab_taxdeatil);
        int[] tax = {R.id.taxable_income_rounded0ff_tv, R.id.tax_payable_tv, R.id.add_surcharge_tv, R.id.add_cess_tv,
                R.id.total_tax_payable_tv, R.id.less_tax_recovered_tv, R.id.balance_textview, R.id.balance_tax_payable_year_tv,
                R.id.monthly_tax_tv};
        // Cess 2,884.80 is 4% of 72,120. Total 75,004.80 minus 60,000 recovered leaves 15,004.80,
        // and over the remaining 4 months that is 3,751.20 a month.
        assertEquals(Arrays.asList("798,100.00", "72,120.00", "0.00", "2,884.80", "75,004.80", "60,000.00", " remaining 4 months ",
                "15,004.80", "3,751.20"), texts(home, tax));
        // The graph labels are compared with their literal padding spaces.
        waitUntil("graphs", () -> text(home, R.id.tax_text_view).equals("Tax Payable          72,120.00")
                && text(home, R.id.gross_salary_text_view).equals("Gross Salary        1,038,000.00"));

        ((Spinner) home.findViewById(R.id.spnYearSelector)).setSelection(1, false);
        // The 2024-25 computation has its own actual salary.
        waitUntil("2024-25", () -> text(home, R.id.actual_salary_textview).equals("926,000.00"));
        click(home, R.id.tab_taxdeatil);
        // A finished year: 59,467.20 due minus 78,000 recovered gives −18,532.80, and with 0
        // months left the monthly tax is 0.00.
        assertEquals(Arrays.asList("723,400.00", "57,180.00", "0.00", "2,287.20", "59,467.20", "78,000.00", " remaining 0 months ",
                "-18,532.80", "0.00"), texts(home, tax));

        // Downloads the year now selected, so the headers carry 2024-25.
        download(home);
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        assertEquals("https://ess.payroll.example/ESSMOB/REST/ITCompPdf/generateITC", request.getUri().toString());
        Map<String, String> headers = headers(request);
        // For IT computation, year is the fiscal-year string, and no month is compared.
        assertEquals(Arrays.asList("E1001", "2024-25", "1802"), Arrays.asList(headers.get("userId"), headers.get("year"),
                headers.get("companyCode")));
        assertSession(headers);
        // The file name is ITC_ followed by the fiscal year.
        assertEquals("ITC_2024-25.pdf", request.getTitle().toString());
    }

    /**
     * The claims schedule from the server, earliest window first; the claim menus open while the
     * claims window (SCH_ID_3) is open and, once the server has closed it, are refused at the
     * next login with the code's message.
     */
    @Test
    public void claimsSchedule() throws Exception {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        // The schedule is opened from the drawer, unlike the payroll screens above.
        openFromMenu(home, "Claims", "Claims Schedule");
        ClaimsScheduleFragment schedule = waitForFragment(home, ClaimsScheduleFragment.class);
        assertEquals("Claims Schedule", text(home, R.id.title));
        RecyclerView list = schedule.getView().findViewById(R.id.claims_schedule_listview);
        int[] columns = {R.id.title_tv, R.id.start_date_day, R.id.start_date_month_year, R.id.end_date};
        // The wait ends only when all five windows are bound.
        waitUntil("schedule", () -> rows(list, columns).size() == 5);
        assertEquals(Arrays.asList("Bank Details Update | 01 | Apr 2024 | 31 Mar 2099", "PAN and UAN Update | 01 | Apr 2024 | 31 Mar 2099",
                "Investment Declaration | 01 | Jan 2025 | 31 Jan 2025", "Reimbursement Claims | 01 | Apr 2025 | 31 Mar 2099",
                "LTA Claims | 01 | Apr 2025 | 31 Mar 2099"), rows(list, columns));
        // The second row has the same start as the first; rowView scrolls to it, and its
        // start-date block is expected invisible.
        assertEquals(View.INVISIBLE, rowView(list, 1, R.id.start_date_layout).getVisibility());

        openFromMenu(home, "Claims", "Medical Reimbursement");
        waitForFragment(home, ReimbursementFragment.class);
        // The check waits for the reimbursement screen's loading dialogs to close before the
        // server data is changed.
        waitForLoads();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        JSONArray windows = server.data().section("schedule").getJSONArray("scheduleDates");
        for (int i = 0; i < windows.length(); i++) {
            if (windows.getJSONObject(i).getString("moduleId").equals("SCH_ID_3")) {
                // Setting effToDate to yesterday in dd/MM/yyyy ends the claims window before
                // today.
                windows.getJSONObject(i).put("effToDate", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(yesterday.getTime()));
            }
        }
        // Logging in again makes the app see the changed schedule.
        home = logoutAndLogin(home, "arjun.mehta", "Arjun@12");
        // Cleared so that the latest toast comes from the tap below.
        ShadowToast.reset();
        openFromMenu(home, "Claims", "Medical Reimbursement");
        assertEquals("Claims are closed as per the claims schedule.", ShadowToast.getTextOfLatestToast());
        // The refused claim menu leaves the home screen in place.
        assertTrue(shownFragment(home) instanceof HomeFragment);
        // The schedule itself still opens while claims are closed.
        openFromMenu(home, "Claims", "Claims Schedule");
        waitForFragment(home, ClaimsScheduleFragment.class);
    }

    /**
     * The text of each id, in the order given.
     */
    private static List<String> texts(HomeActivity home, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(home, id));
        }
        return texts;
    }

    /**
     * Each adapter item's toString, in adapter order.
     */
    private static List<String> spinnerItems(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Chooses the screen's Download entry in the toolbar. */
    private static void download(HomeActivity home) {
        // The screen adds its Download entry when it is ready, so the wait comes first.
        waitUntil("download entry", () -> findMenu(home, "Download") != null);
        // Hands the item straight to the activity's menu dispatch instead of tapping the toolbar.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, findMenu(home, "Download"));
        waitUntil("menu", () -> true);
    }

    /**
     * Hidden items are skipped. contentEquals compares the String with the title as a
     * CharSequence. Returns null when no match is found.
     */
    private static MenuItem findMenu(HomeActivity home, String title) {
        for (int i = 0; i < home.getToolBar().getMenu().size(); i++) {
            MenuItem item = home.getToolBar().getMenu().getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Grants apply to the whole application, so any screen's permission check then passes.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Waits for at least one recorded request, then wraps the newest one in its shadow.
     */
    private static ShadowDownloadManager.ShadowRequest lastDownload() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        waitUntil("download request", () -> shadow.getRequestCount() > 0);
        return shadowOf(shadow.getRequest(shadow.getRequestCount() - 1));
    }

    /**
     * Headers as name to value; a repeated name keeps its last value.
     */
    private static Map<String, String> headers(ShadowDownloadManager.ShadowRequest request) {
        Map<String, String> headers = new HashMap<>();
        for (Pair<String, String> header : request.getRequestHeaders()) {
            headers.put(header.first, header.second);
        }
        return headers;
    }

    /** The request carries the session the login opened (pin and token as the server issued them). */
    private static void assertSession(Map<String, String> headers) {
        // pin is expected to be exactly six digits, and token 32 lowercase hex characters.
        assertTrue(headers.get("pin").matches("[0-9]{6}"));
        assertTrue(headers.get("token").matches("[0-9a-f]{32}"));
    }
}
