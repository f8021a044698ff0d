/*
 * Drives medical, vehicle, communication and LTA claims end to end under Robolectric. Each test
 * logs in and opens the claim screen from the Claims group of the landing menu. It fills claim
 * rows found by their display labels, attaches bill photos through faked gallery and camera
 * results, signs a declaration where asked and submits through the activity menu. It then checks
 * the limit and pending totals and the rows of the claim history list. Each tap, typed value and
 * menu click goes through settle, which advances the main looper 100 ms so dialogs, toasts and row
 * changes land before the next step. The home field is set by each test's login and read by the
 * instance helpers, so login must come first.
 */
package com.norvenex.norvenexESS.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.LandingSubMenuEntity;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.CommunicationReimFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DeclarationFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LTAFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.MedReimDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ReimbursementFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.VehicleFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Medical, vehicle, communication and LTA claims, from the landing menu of a logged-in employee to
 * the stored claim in the history, on a phone-sized screen (Robolectric's default one leaves the
 * vehicle claim's rows no room). PdfDocument's native side is stood in by ShadowPdfDocument.
 */
@Config(shadows = ShadowPdfDocument.class, qualifiers = "w411dp-h891dp")
public class ClaimsJobsTest extends AppTestBase {

    /**
     * Locale.US keeps month abbreviations in English whatever the JVM locale, matching the entries
     * of the Claim Month and Salary Month choice lists.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);

    /**
     * Assigned by each test's login; openClaim, signDeclaration, the attach helpers, grantPictures
     * and submit all read it.
     */
    private HomeActivity home;

    @Test
    public void medicalClaimWithTwoBillsIsStoredAndListed() throws Exception {
        home = login("arjun.mehta", "Arjun@12");
        ReimbursementFragment screen = openClaim("Medical Reimbursement", ReimbursementFragment.class);
        View view = screen.getView();
        // Limits load after the screen opens; 9500.00 available and 1200.00 already pending for
        // this employee.
        waitUntil("claim limits", () -> text(view, R.id.available_limit_tv).equals("9500.00"));
        assertEquals("Claims Pending", text(view, R.id.claims_pending_label));
        assertEquals("1200.00", text(view, R.id.claims_pending_tv));

        // First bill: over the limit, which the screen refuses before adding another claim.
        pickDate(view, "Bill Date", 0);
        type(view, "Bill No", "4711");
        type(view, "Amount", "12000");
        pickChoice(view, "Relationship", "Spouse");
        // Picking the relationship fills Patient Name from the employee's family details.
        assertEquals("Kavya Mehta", field(view, "Patient Name").getText().toString());
        click(view, R.id.add_claim);
        // 12000 exceeds the 9500.00 available, so the bill is refused and the amount is lowered to
        // 1200.
        waitForToast("The claimed amount exceeds the available limit.");
        type(view, "Amount", "1200");
        attachFromGallery(view);
        click(view, R.id.add_claim);

        // Second bill, photographed.
        pickDate(view, "Bill Date", 3);
        type(view, "Bill No", "4712");
        type(view, "Amount", "800.50");
        pickChoice(view, "Relationship", "Self");
        attachFromCamera(view);
        // The count covers the bill still being entered, not both bills, since the first bill also
        // had one attachment.
        assertEquals("1", text(view, R.id.attachment_count));

        submit(R.id.submit_reimbursement);
        waitForToast("Details inserted successfully. Voucher no: MED/2001");
        // Two bills of 1200 and 800.50 make 2000.50, so available falls from 9500.00 to 7499.50
        // and pending rises from 1200.00 to 3200.50.
        waitUntil("limits after the claim", () -> text(view, R.id.available_limit_tv).equals("7499.50"));
        assertEquals("3200.50", text(view, R.id.claims_pending_tv));

        click(view, R.id.view_claim_details_btn);
        MedReimDetailFragment history = waitForFragment(home, MedReimDetailFragment.class);
        List<String> rows = rows(history.getView(), R.id.med_reim_det_listview);
        // The history shows both groups, with the new voucher listed after the older pending one
        // and amounts shown with thousands separators.
        assertEquals("[Claims Pending, Voucher No MED/1004 Amt 1,200.00, Voucher No MED/2001 Amt 2,000.50,"
                + " Claimed Till Date, Voucher No MED/1001 Amt 2,500.00, Voucher No MED/1002 Amt 1,800.00,"
                + " Voucher No MED/1003 Amt 0.00]", rows.toString());
    }

    @Test
    public void vehicleClaimWithDriverNeedsTheSignedDeclaration() throws Exception {
        home = login("arjun.mehta", "Arjun@12");
        VehicleFragment screen = openClaim("Vehicle Reimbursement", VehicleFragment.class);
        View view = screen.getView();
        // The vehicle claim starts with 55800.00 available.
        waitUntil("claim limits", () -> text(view, R.id.available_limit_tv).equals("55800.00"));

        click(view, R.id.module_type_value);
        pickFromPicker(view, R.id.module_picker_list_layout, "Four Wheeler Fuel");
        pickDate(view, "Bill Date", 2);
        type(view, "Bill No", "5501");
        type(view, "Vehicle No", "KA01AB1234");
        type(view, "Amount", "3500");
        attachFromGallery(view);
        // The declaration section stays hidden for a fuel bill.
        assertEquals(View.GONE, view.findViewById(R.id.declaration_layout).getVisibility());

        // Adding stores the fuel bill in the claim and clears the form for the next one.
        click(view, R.id.add_claim);
        click(view, R.id.module_type_value);
        pickFromPicker(view, R.id.module_picker_list_layout, "Driver Salary");
        // Choosing Driver Salary makes the declaration row visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.declaration_layout).getVisibility());
        type(view, "Driver Name", "Ramesh");
        type(view, "Licence No", "KA0520190012345");
        type(view, "Vehicle No", "KA01AB1234");
        pickChoice(view, "Salary Month", MONTH.format(LocalDate.now().minusMonths(1)));
        type(view, "Monthly Salary", "18000");
        type(view, "Claim Amount", "18000");
        attachFromCamera(view);

        submit(R.id.submit_reimbursement);
        // Submitting with a driver bill but no signed declaration is refused with this toast.
        waitForToast("Declaration not found. Please sign the declaration.");
        click(view, R.id.declaration_value);
        signDeclaration("I declare that I have employed the driver");
        waitForFragment(home, VehicleFragment.class);
        assertDeclarationSigned(view);

        submit(R.id.submit_reimbursement);
        waitForToast("Details inserted successfully. Voucher no: VEH/2001");
        // 3500 fuel plus 18000 driver salary make 21500 pending, and 55800 minus 21500 leaves
        // 34300 available.
        waitUntil("limits after the claim", () -> text(view, R.id.claims_pending_tv).equals("21500.00"));
        assertEquals("34300.00", text(view, R.id.available_limit_tv));
        click(view, R.id.view_claim_details_btn);
        MedReimDetailFragment history = waitForFragment(home, MedReimDetailFragment.class);
        assertEquals("[Claims Pending, Voucher No VEH/2001 Amt 21,500.00, Claimed Till Date, Voucher No VEH/1005 Amt 4,200.00]",
                rows(history.getView(), R.id.med_reim_det_listview).toString());
    }

    @Test
    public void communicationClaimWithTwoRecordsIsStoredAndListed() throws Exception {
        home = login("arjun.mehta", "Arjun@12");
        CommunicationReimFragment screen = openClaim("Communication Reimbursement", CommunicationReimFragment.class);
        View view = screen.getView();
        // The communication claim starts with 11201.00 available.
        waitUntil("claim limits", () -> text(view, R.id.available_limit_tv).equals("11201.00"));

        // Both bills name last month and the same phone number, which the first submit must
        // refuse.
        String lastMonth = MONTH.format(LocalDate.now().minusMonths(1));
        phoneBill(view, lastMonth, "88001", "799");
        attachFromGallery(view);
        click(view, R.id.add_claim);
        phoneBill(view, lastMonth, "88002", "649");
        attachFromCamera(view);

        // The same phone twice in one month is refused.
        submit(R.id.submit_reimbursement);
        waitForToast("A claim for this phone number and month already exists.");
        // Moving the claim month of the bill still in the form to two months back removes the
        // clash.
        pickChoice(view, "Claim Month", MONTH.format(LocalDate.now().minusMonths(2)));
        submit(R.id.submit_reimbursement);
        waitForToast("Details inserted successfully. Voucher no: COM/2001");
        // 799 plus 649 make 1448 pending, and 11201 minus 1448 leaves 9753 available.
        waitUntil("limits after the claim", () -> text(view, R.id.claims_pending_tv).equals("1448.00"));
        assertEquals("9753.00", text(view, R.id.available_limit_tv));
        // After a stored claim the form's phone box is empty.
        assertEquals("", field(view, "Phone No").getText().toString());

        click(view, R.id.view_claim_details_btn);
        MedReimDetailFragment history = waitForFragment(home, MedReimDetailFragment.class);
        assertEquals("[Claims Pending, Voucher No COM/2001 Amt 1,448.00, Claimed Till Date, Voucher No COM/1006 Amt 799.00]",
                rows(history.getView(), R.id.med_reim_det_listview).toString());
    }

    private static void phoneBill(View view, String month, String billNo, String amount) {
        // The bill period runs from 45 to 15 days ago, and the bill date, 20 days ago, falls
        // inside it.
        pickDate(view, "Bill From Date", 45);
        pickDate(view, "Bill To Date", 15);
        pickDate(view, "Bill Date", 20);
        pickChoice(view, "Claim Month", month);
        pickChoice(view, "Connection", "Postpaid");
        type(view, "Phone No", "9876500001");
        type(view, "Bill No", billNo);
        type(view, "Amount", amount);
    }

    @Test
    public void ltaClaimForTwoTravellersWithSignedDeclaration() throws Exception {
        home = login("arjun.mehta", "Arjun@12");
        LTAFragment screen = openClaim("LTA", LTAFragment.class);
        View view = screen.getView();
        // This employee's LTA screen starts with 22000.00 available.
        waitUntil("claim limits", () -> text(view, R.id.available_limit_tv).equals("22000.00"));

        click(view, R.id.payable_disp_value);
        pickFromPicker(view, R.id.payable_type_picker_list_layout, "Non Taxable");
        // The leave runs from 20 days ago to 10 days ago.
        pickDate(view, "Leave From Date", 20);
        pickDate(view, "Leave To Date", 10);
        // A journey starting before the leave is refused.
        pickDate(view, "Travel From Date", 25);
        waitForToast("The travel from date should be between the leave from date and the leave to date.");
        journey(view, "Spouse", "29", "8500");
        // The traveller name is filled from the relationship, and the distance for air travel
        // stays 0.
        assertEquals("Kavya Mehta", field(view, "Traveller").getText().toString());
        assertEquals("0", field(view, "Distance (KM)").getText().toString());
        attachFromGallery(view);

        // Adding stores the first traveller's journey; the second journey needs the leave dates
        // picked again.
        click(view, R.id.add_claim);
        pickDate(view, "Leave From Date", 20);
        pickDate(view, "Leave To Date", 10);
        journey(view, "Son", "6", "4250.50");
        attachFromCamera(view);

        click(view, R.id.declaration_disp_value);
        signDeclaration("I declare that the journey claimed");
        waitForFragment(home, LTAFragment.class);
        assertDeclarationSigned(view);
        submit(R.id.submit_reimbursement);
        // The voucher number is not fixed in this test, so it is read from the success toast.
        String voucherNo = waitForVoucher("LTA/");
        // Fares of 8500 and 4250.50 make 12750.50 pending, and 22000 minus 12750.50 leaves 9249.50
        // available.
        waitUntil("limits after the claim", () -> text(view, R.id.claims_pending_tv).equals("12750.50"));
        assertEquals("9249.50", text(view, R.id.available_limit_tv));
        // After a stored claim the payable type goes back to "Select".
        assertEquals("Select", text(view, R.id.payable_disp_value));

        click(view, R.id.view_claim_details_btn);
        MedReimDetailFragment history = waitForFragment(home, MedReimDetailFragment.class);
        assertEquals("[Claims Pending, Voucher No " + voucherNo + " Amt 12,750.50, Claimed Till Date, Voucher No LTA/1007 Amt 18,000.00]",
                rows(history.getView(), R.id.med_reim_det_listview).toString());
    }

    /** A taxable LTA claim takes no bills, only one claim and the signed declaration. */
    @Test
    public void taxableLtaClaimSendsOnlyTheSignedDeclaration() throws Exception {
        home = login("meera.iyer", "Meera@12");
        LTAFragment screen = openClaim("LTA", LTAFragment.class);
        View view = screen.getView();
        waitUntil("claim limits", () -> text(view, R.id.available_limit_tv).equals("40000.00"));

        click(view, R.id.payable_disp_value);
        pickFromPicker(view, R.id.payable_type_picker_list_layout, "Taxable");
        // A taxable claim disables both picture buttons, so no bill can be attached.
        assertTrue(!view.findViewById(R.id.upload_btn).isEnabled() && !view.findViewById(R.id.attachment_btn).isEnabled());
        type(view, "Amount", "5000");
        click(view, R.id.add_claim);
        // A taxable claim allows one claim only, so adding another is refused.
        waitForToast("You can not create more than one taxable claim.");
        submit(R.id.submit_reimbursement);
        waitForToast("Declaration not found. Please sign the declaration.");
        click(view, R.id.declaration_disp_value);
        signDeclaration("I declare that the journey claimed");
        waitForFragment(home, LTAFragment.class);

        submit(R.id.submit_reimbursement);
        String voucherNo = waitForVoucher("LTA/");
        waitUntil("limits after the claim", () -> text(view, R.id.claims_pending_tv).equals("5000.00"));
        click(view, R.id.view_claim_details_btn);
        MedReimDetailFragment history = waitForFragment(home, MedReimDetailFragment.class);
        // This employee has no earlier claims, so the claimed group shows "No data available".
        assertEquals("[Claims Pending, Voucher No " + voucherNo + " Amt 5,000.00, Claimed Till Date, No data available]",
                rows(history.getView(), R.id.med_reim_det_listview).toString());
    }

    /** The journey of one traveller by air, inside the leave. */
    private static void journey(View view, String relationship, String age, String fare) {
        pickDate(view, "Travel From Date", 19);
        pickDate(view, "Travel To Date", 12);
        type(view, "From Place", "Bengaluru");
        type(view, "To Place", "Jaipur");
        pickChoice(view, "Mode of Travel", "Air");
        pickChoice(view, "Relationship", relationship);
        type(view, "Age", age);
        type(view, "Fare", fare);
    }

    // ---- driving the screens ----

    /** Opens a claim screen from the Claims group of the landing menu. */
    private <T extends Fragment> T openClaim(String menuName, Class<T> type) {
        // Searches every group and child of the expandable menu for the sub-menu name, expands
        // that group, clicks the child and waits for the fragment type to appear.
        ExpandableListView menu = home.findViewById(R.id.landing_menu_list);
        waitUntil("landing menu", () -> menu.getExpandableListAdapter() != null
                && menu.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (((LandingSubMenuEntity) adapter.getChild(group, child)).subMenuName.equals(menuName)) {
                    menu.expandGroup(group);
                    // The flat position counts group headers and the children of expanded groups,
                    // so the group must be expanded first for the child to have a position to
                    // click.
                    int position = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    menu.performItemClick(null, position, adapter.getChildId(group, child));
                    return waitForFragment(home, type);
                }
            }
        }
        // No child of any group carries this name.
        throw new AssertionError("no menu entry " + menuName);
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms, running the posted work that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        settle();
    }

    /** The value box of the claim row labelled dispName. */
    private static EditText field(View view, String dispName) {
        RecyclerView list = view.findViewById(R.id.claims_items_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling position i into view gets it bound; positions off screen have no holder,
            // which the null check below skips.
            list.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // The first row whose display_name equals the label wins.
            if (holder != null && dispName.equals(text(holder.itemView, R.id.display_name))) {
                return holder.itemView.findViewById(R.id.value);
            }
        }
        throw new AssertionError("no claim row " + dispName);
    }

    private static void type(View view, String dispName, String value) {
        EditText box = field(view, dispName);
        box.requestFocus();
        box.setText(value);
        settle();
    }

    /** Taps the row and sets the date picker to daysAgo days before today. */
    private static void pickDate(View view, String dispName, int daysAgo) {
        field(view, dispName).performClick();
        settle();
        // The tap is expected to have opened a DatePickerDialog; any other latest dialog fails the
        // cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Subtracting days lets Calendar roll back across month and year ends, e.g. 20 days before
        // the 5th lands in the previous month.
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        // Calendar.MONTH is zero-based, as updateDate expects.
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps the row and picks the entry from the list dialog it opens. */
    private static void pickChoice(View view, String dispName, String choice) {
        field(view, dispName).performClick();
        settle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView choices = dialog.getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so an entry matches when its string form
            // equals the choice.
            if (choice.equals(String.valueOf(choices.getAdapter().getItem(i)))) {
                // No view is passed, and the position doubles as the item id.
                choices.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // The list holds no entry with that text.
        fail("no choice " + choice);
    }

    /** Taps the entry of a picker (module or payable type). */
    private static void pickFromPicker(View view, int listId, String name) {
        // Each child of the picker layout is one entry with a title text.
        android.view.ViewGroup picker = view.findViewById(listId);
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (name.equals(text(picker.getChildAt(i), R.id.title))) {
                picker.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        fail("no entry " + name);
    }

    /**
     * On the declaration page: reads the declaration, signs on the pad, taps Done, then Submit,
     * which returns to the claim.
     */
    private void signDeclaration(String declarationStart) {
        DeclarationFragment page = waitForFragment(home, DeclarationFragment.class);
        View view = page.getView();
        // The page must show the declaration text for this claim type before it is signed.
        assertTrue(text(view, R.id.declaration).startsWith(declarationStart));
        // The first submit, before any signing, must be refused with the no-signature toast.
        submit(R.id.submit);
        waitForToast("No signature found. Please sign the declaration.");
        View pad = view.findViewById(R.id.signature_view);
        // Four touch events sharing one down time and spaced 20 ms apart draw a stroke from
        // (20,60) to (200,50) on the pad.
        long time = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 80, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 140, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 200, 50, 0));
        click(view, R.id.done_btn);
        // Done hides the signature layout.
        assertEquals(View.GONE, view.findViewById(R.id.signature_layout).getVisibility());
        // This second submit sends the signed declaration and returns to the claim screen, which
        // callers wait for.
        submit(R.id.submit);
    }

    private static void assertDeclarationSigned(View view) {
        ImageView indicator = view.findViewById(R.id.declaration_indicator);
        // The indicator is checked by the drawable resource it was created from, since pixel
        // contents cannot be compared.
        assertEquals(R.drawable.lta_signature_active, shadowOf(indicator.getDrawable()).getCreatedFromResId());
    }

    private void grantPictures() {
        // Storage and camera permissions are granted before each attach.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Upload, choose photo: the gallery answers with a picture of a bill. */
    private void attachFromGallery(View view) throws Exception {
        grantPictures();
        click(view, R.id.upload_btn);
        click(view, R.id.claim_choose_photo);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // nanoTime gives each attach its own URI, so each registered byte stream is read by its
        // own request.
        Uri picture = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(home.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(billImage()));
        // The gallery result carries the picture's URI as its data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
    }

    /** Upload, take photo: the camera writes the photo where the app asked. */
    private void attachFromCamera(View view) throws Exception {
        grantPictures();
        click(view, R.id.upload_btn);
        click(view, R.id.claim_take_photo);
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names where the photo must go; the test writes the JPEG to that path
        // as a camera would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(billImage());
        }
        // The result intent is empty because the photo is already stored at the output path.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** A small JPEG photo of a bill. */
    private static byte[] billImage() throws Exception {
        // A 240 by 320 white image with one line of black text, encoded as JPEG through ImageIO.
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 320);
        g.setColor(Color.BLACK);
        g.drawString("Invoice 4711  Rs 1200.00", 20, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Waits for the toast of a stored claim and returns its voucher number. */
    private static String waitForVoucher(String prefix) {
        String success = "Details inserted successfully. Voucher no: ";
        // String.valueOf turns a missing toast into "null", which never matches the prefix.
        waitUntil("voucher " + prefix, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(success + prefix));
        // The voucher number is everything after the fixed success text, e.g. the part that starts
        // with "LTA/".
        return ShadowToast.getTextOfLatestToast().substring(success.length());
    }

    private void submit(int menuItemId) {
        shadowOf(home).clickMenuItem(menuItemId);
        settle();
    }

    /** The texts of each row of a list, joined by spaces. */
    private static List<String> rows(View view, int listId) {
        RecyclerView list = view.findViewById(listId);
        // Waits for at least one row, since the history loads after the fragment appears.
        waitUntil("list rows", () -> list.getAdapter().getItemCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            // After scrolling and settling, the holder at position i is expected to be bound.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(joinTexts(row).trim());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first: a TextView, EditText included, yields its own text, and a
     * group joins the non-empty texts of its children with single spaces. Any other view yields an
     * empty string, which is skipped.
     */
    private static String joinTexts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = joinTexts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    texts.append(texts.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return texts.toString();
    }
}
