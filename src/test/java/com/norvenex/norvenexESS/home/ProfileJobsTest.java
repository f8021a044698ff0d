package com.norvenex.norvenexESS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Jobs 12 and 13: personal info and the profile picture.
 */
public class ProfileJobsTest extends HomeTestBase {

    /**
     * The server's personal details, PAN/UAN and bank details are shown; each update goes through
     * the validators (a wrong value is refused with the code's message, nothing is sent) and the
     * server's answer is shown, then the screen reads the kept values again.
     */
    @Test
    public void personalInfo() throws Exception {
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        new Navigator(home).navigateToModule("MBO1_1", "Personal Info");
        waitForFragment(home, PersonalInfoFragment.class);
        RecyclerView list = home.findViewById(R.id.personalInfoList);
        ViewGroup tabs = home.findViewById(R.id.personal_info_scroll_layout);
        waitUntil("personal details", () -> tabs.getChildCount() == 3);
        assertEquals(Arrays.asList("Personal Details", "PAN and UAN", "Bank Details"), tiles(tabs, R.id.nameTv));
        assertEquals("Arjun Mehta", text(home, R.id.empName));
        assertEquals(Arrays.asList("Employee Name | Arjun Mehta", "Date of Birth | 14/02/1994", "Date of Joining | 01/06/2019",
                "Gender | Male", "Mobile Number | 9876500001", "Personal Email | arjun.mehta94@mail.example", "Blood Group | O+",
                "Current Address | 22 Indiranagar 2nd Stage, Bengaluru 560038"), rows(list, R.id.personalInfoItemKey, R.id.personalInfoItemValue));

        click(home, R.id.personalInfoEditIcon);
        save(home, list, "Please enter a valid mobile number.", 4, "98765");
        save(home, list, "Please enter a valid email address.", 4, "9123456789", 5, "arjun@mail");
        save(home, list, null, 5, "arjun.m@mail.example");
        saved(home, "Your personal details have been updated.");
        waitUntil("updated details", () -> rows(list, R.id.personalInfoItemValue).containsAll(Arrays.asList("9123456789", "arjun.m@mail.example")));

        tab(home, tabs, 1);
        assertEquals(Arrays.asList("PAN | BQRPM5512K", "UAN | 100498765432", "Aadhaar | XXXX XXXX 5512"),
                rows(list, R.id.personalInfoItemKey, R.id.personalInfoItemValue));
        click(home, R.id.personalInfoEditIcon);
        save(home, list, "Please enter a valid PAN.", 0, "ABCDE123");
        save(home, list, "Please enter a valid UAN.", 0, "ABCDE1234F", 1, "1004987654");
        save(home, list, null, 1, "100498765433");
        saved(home, "Your PAN and UAN have been updated.");
        tab(home, tabs, 1);
        assertEquals(Arrays.asList("ABCDE1234F", "100498765433", "XXXX XXXX 5512"), rows(list, R.id.personalInfoItemValue));

        tab(home, tabs, 2);
        assertEquals(Arrays.asList("Bank Name | State Bank of India", "IFSC Code | SBIN0001234", "Account Number | 32145698701",
                "MICR Code | 560002015", "Bank Name | ICICI Bank", "IFSC Code | ICIC0000456", "Account Number | 000401234567",
                "MICR Code | 560229010"), bankRows(list));
        click(home, R.id.personalInfoEditIcon);
        save(home, list, "Please enter a valid account number.", 2, "3214569870");
        save(home, list, "Please enter a valid IFSC code.", 2, "32145698702", 6, "ICIC000078");
        save(home, list, "Please enter a valid MICR code.", 6, "ICIC0000789", 8, "56022901");
        save(home, list, null, 8, "560229011");
        saved(home, "Your bank details have been updated.");
        tab(home, tabs, 2);
        assertEquals(Arrays.asList("Bank Name | State Bank of India", "IFSC Code | SBIN0001234", "Account Number | 32145698702",
                "MICR Code | 560002015", "Bank Name | ICICI Bank", "IFSC Code | ICIC0000789", "Account Number | 000401234567",
                "MICR Code | 560229011"), bankRows(list));
        JSONObject kept = server.data().section("home").getJSONObject("personalInfo").getJSONObject("E1001");
        assertEquals("ABCDE1234F", kept.getString("panNo"));
        assertEquals("ICIC", kept.getJSONObject("bank").getString("remBankCode"));
    }

    /**
     * Types each (row position, value) pair into the list's rows and taps save; a message is the
     * validator's refusal expected, null means the values pass and go to the server.
     */
    private static void save(HomeActivity home, RecyclerView list, String message, Object... edits) {
        ShadowToast.reset();
        for (int i = 0; i < edits.length; i += 2) {
            EditText value = rowView(list, (Integer) edits[i], R.id.personalInfoItemValue);
            value.setText((String) edits[i + 1]);
        }
        click(home, R.id.personalInfoEditIcon);
        if (message != null) {
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for the server's answer in the dialog and confirms it; the screen then reloads. */
    private static void saved(HomeActivity home, String message) {
        ViewGroup tabs = home.findViewById(R.id.personal_info_scroll_layout);
        android.view.View firstTab = tabs.getChildAt(0);
        waitUntil("answer " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("reload", () -> tabs.getChildAt(0) != firstTab && text(home, R.id.personalInfoTitle).equals("Personal Details"));
    }

    private static void tab(HomeActivity home, ViewGroup tabs, int index) {
        String name = ((TextView) tabs.getChildAt(index).findViewById(R.id.nameTv)).getText().toString();
        tabs.getChildAt(index).performClick();
        assertEquals(name, text(home, R.id.personalInfoTitle));
    }

    /** The bank rows that show a value (the same-account switch row has none). */
    private static java.util.List<String> bankRows(RecyclerView list) {
        java.util.List<String> rows = rows(list, R.id.personalInfoItemKey, R.id.personalInfoItemValue);
        rows.removeIf(row -> row.startsWith("Reimbursement account same"));
        return rows;
    }
}
