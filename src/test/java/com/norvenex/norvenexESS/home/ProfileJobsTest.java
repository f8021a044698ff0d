/*
 * Drives the personal-info screen and the profile-picture editor end to end through the logged-in
 * home activity, and checks what the views show against the test server's data. Each edit round
 * opens edit mode with the edit icon and types into list rows by adapter position through save,
 * which taps the same icon to submit. A refusal is read from the latest toast. A success comes
 * back as the server's dialog, which saved confirms before waiting for the screen to rebuild its
 * tabs. Picture changes answer the camera, gallery and crop intents by hand and write JPEG files
 * of known sizes, so the width of the shown bitmap tells which image reached each view.
 */
package com.norvenex.norvenexESS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.EditProfilePicFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Personal info and the profile picture.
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
        // The three tiles appear only after the server answers, so the count is polled rather than
        // read at once.
        waitUntil("personal details", () -> tabs.getChildCount() == 3);
        assertEquals(Arrays.asList("Personal Details", "PAN and UAN", "Bank Details"), tiles(tabs, R.id.nameTv));
        assertEquals("Arjun Mehta", text(home, R.id.empName));
        // Each expected entry is a row's key and value joined by " | ", in adapter order. Position
        // 4 is the mobile number and 5 the personal email, the positions the edits below use.
        assertEquals(Arrays.asList("Employee Name | Arjun Mehta", "Date of Birth | 14/02/1994", "Date of Joining | 01/06/2019",
                "Gender | Male", "Mobile Number | 9876500001", "Personal Email | arjun.mehta94@mail.example", "Blood Group | O+",
                "Current Address | 22 Indiranagar 2nd Stage, Bengaluru 560038"), rows(list, R.id.personalInfoItemKey, R.id.personalInfoItemValue));

        // The first click puts the rows into edit mode, and save taps the same icon again to
        // submit.
        click(home, R.id.personalInfoEditIcon);
        save(home, list, "Please enter a valid mobile number.", 4, "98765");
        // Text typed in a refused round stays in the rows, so each round corrects only the field
        // the last one failed on: here the mobile is fixed and a bad email is tried.
        save(home, list, "Please enter a valid email address.", 4, "9123456789", 5, "arjun@mail");
        // With both fields valid no toast is checked; the update goes to the server and saved
        // reads its answer.
        save(home, list, null, 5, "arjun.m@mail.example");
        saved(home, "Your personal details have been updated.");
        // The list may be rebound after the dialog closes, so the new values are polled for.
        waitUntil("updated details", () -> rows(list, R.id.personalInfoItemValue).containsAll(Arrays.asList("9123456789", "arjun.m@mail.example")));

        // After saved the screen is back on the first tab, so the PAN and UAN tile is picked by
        // index each time it is needed.
        tab(home, tabs, 1);
        assertEquals(Arrays.asList("PAN | BQRPM5512K", "UAN | 100498765432", "Aadhaar | XXXX XXXX 5512"),
                rows(list, R.id.personalInfoItemKey, R.id.personalInfoItemValue));
        click(home, R.id.personalInfoEditIcon);
        // An eight-character PAN is refused. The next round fixes the PAN and tries a ten-digit
        // UAN, which is refused in turn.
        save(home, list, "Please enter a valid PAN.", 0, "ABCDE123");
        save(home, list, "Please enter a valid UAN.", 0, "ABCDE1234F", 1, "1004987654");
        save(home, list, null, 1, "100498765433");
        saved(home, "Your PAN and UAN have been updated.");
        tab(home, tabs, 1);
        // The masked Aadhaar value is never edited, so it is unchanged.
        assertEquals(Arrays.asList("ABCDE1234F", "100498765433", "XXXX XXXX 5512"), rows(list, R.id.personalInfoItemValue));

        tab(home, tabs, 2);
        // bankRows drops the switch row, but the edit positions below count it, so the second
        // bank's IFSC and MICR sit at 6 and 8.
        assertEquals(Arrays.asList("Bank Name | State Bank of India", "IFSC Code | SBIN0001234", "Account Number | 32145698701",
                "MICR Code | 560002015", "Bank Name | ICICI Bank", "IFSC Code | ICIC0000456", "Account Number | 000401234567",
                "MICR Code | 560229010"), bankRows(list));
        click(home, R.id.personalInfoEditIcon);
        // A ten-digit account number is refused. The next round types eleven digits, which pass,
        // and a ten-character IFSC, which is refused.
        save(home, list, "Please enter a valid account number.", 2, "3214569870");
        save(home, list, "Please enter a valid IFSC code.", 2, "32145698702", 6, "ICIC000078");
        save(home, list, "Please enter a valid MICR code.", 6, "ICIC0AB0789", 8, "56022901");
        save(home, list, null, 8, "560229011");
        saved(home, "Your bank details have been updated.");
        tab(home, tabs, 2);
        assertEquals(Arrays.asList("Bank Name | State Bank of India", "IFSC Code | SBIN0001234", "Account Number | 32145698702",
                "MICR Code | 560002015", "Bank Name | ICICI Bank", "IFSC Code | ICIC0AB0789", "Account Number | 000401234567",
                "MICR Code | 560229011"), bankRows(list));
        // The server's stored record is read directly, proving the values were kept and not only
        // displayed.
        JSONObject kept = server.data().section("home").getJSONObject("personalInfo").getJSONObject("E1001");
        assertEquals("ABCDE1234F", kept.getString("panNo"));
        // ICIC is the first four letters of the IFSC saved for the second bank.
        assertEquals("ICIC", kept.getJSONObject("bank").getString("remBankCode"));
    }

    /**
     * A photo from the camera, then a picture from the gallery (the intents answered as those apps
     * would, the crop app included) shows in the editor; saving uploads it and personal info shows
     * the server's new picture.
     */
    @Test
    public void profilePicture() throws Exception {
        // Storage and camera are granted up front, so no permission request stands between the
        // take or choose taps and the intents the test waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        new Navigator(home).navigateToModule("MBO1_1", "Personal Info");
        PersonalInfoFragment info = waitForFragment(home, PersonalInfoFragment.class);
        // The waits at the end of each picture round read this same image view.
        waitUntil("personal details", () -> text(home, R.id.personalInfoTitle).equals("Personal Details"));
        ImageView shown = info.getView().findViewById(R.id.profile_image_view);

        EditProfilePicFragment editor = openEditor(home, info);
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.image_picker_layout).getVisibility());
        click(home, R.id.take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app chooses the photo file and passes it as EXTRA_OUTPUT. The test writes a 64 by 48
        // JPEG there, as a camera app would.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(photo.getPath()), 64, 48);
        // A camera that has written to EXTRA_OUTPUT returns no data, so the reply carries an empty
        // Intent.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The crop answer is 40 by 30. A preview width of 40 rather than 64 therefore shows that
        // the cropped file reached the editor, not the raw photo.
        crop(home, photo, 40, 30);
        ImageView preview = editor.getView().findViewById(R.id.profile_image_view);
        waitUntil("camera photo in the editor", () -> width(preview) == 40);
        menu(home, R.id.save_profile_image);
        waitForFragment(home, PersonalInfoFragment.class);
        // Saving returns to personal info. Waiting for width 40 there checks that the uploaded
        // copy came back from the server.
        waitUntil("the uploaded photo from the server", () -> width(shown) == 40);

        editor = openEditor(home, info);
        click(home, R.id.choose_photo);
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The pick result is a content URI, and the crop request must name that same URI as its
        // data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The 36 by 36 size differs from the first photo's 40, so the later waits cannot pass on
        // the old image.
        crop(home, picked, 36, 36);
        ImageView galleryPreview = editor.getView().findViewById(R.id.profile_image_view);
        waitUntil("gallery picture in the editor", () -> width(galleryPreview) == 36);
        menu(home, R.id.save_profile_image);
        waitForFragment(home, PersonalInfoFragment.class);
        waitUntil("the uploaded picture from the server", () -> width(shown) == 36);
        assertTrue(server.data().section("home").getJSONObject("pictures").has("E1001"));
    }

    /** Taps the picture on personal info and opens the editor's picker from its menu. */
    private static EditProfilePicFragment openEditor(HomeActivity home, PersonalInfoFragment info) {
        info.getView().findViewById(R.id.profile_image_view).performClick();
        EditProfilePicFragment editor = waitForFragment(home, EditProfilePicFragment.class);
        // The title check makes sure the editor owns the toolbar before its menu entry is chosen.
        assertEquals("Edit Profile Image", text(home, R.id.title));
        menu(home, R.id.edit_profile_image);
        return editor;
    }

    /** Answers the crop request for source as the crop app does: it writes the output file. */
    private static void crop(HomeActivity home, Uri source, int width, int height) throws Exception {
        // The crop request is the next activity started after the camera or gallery reply is
        // delivered.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        // The size written here is what the later preview-width waits compare against.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), width, height);
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Writes an all-black RGB image of the given size as a JPEG. Missing parent folders are
     * created first so ImageIO can open the file.
     */
    private static void jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
    }

    /**
     * Returns the width of the shown bitmap, or -1 while the view holds no bitmap drawable, so
     * width waits stay false until an image is decoded and set.
     */
    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** Chooses a toolbar menu entry once the screen shows it. */
    private static void menu(HomeActivity home, int id) {
        // The item may be missing or hidden until the screen rebuilds the toolbar, so both
        // conditions are polled.
        waitUntil("menu entry", () -> home.getToolBar().getMenu().findItem(id) != null && home.getToolBar().getMenu().findItem(id).isVisible());
        shadowOf(home).clickMenuItem(id);
        // Idling the main looper runs the work the click posted, such as fragment changes, before
        // the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types each (row position, value) pair into the list's rows and taps save; a message is the
     * validator's refusal expected, null means the values pass and go to the server.
     */
    private static void save(HomeActivity home, RecyclerView list, String message, Object... edits) {
        // Toasts are cleared first so the assertion below reads a toast from this save, not one
        // left by an earlier refused round.
        ShadowToast.reset();
        for (int i = 0; i < edits.length; i += 2) {
            // Edits come in pairs, position then text; rowView finds the value field of the row at
            // that adapter position.
            EditText value = rowView(list, (Integer) edits[i], R.id.personalInfoItemValue);
            value.setText((String) edits[i + 1]);
        }
        // In edit mode the edit icon also acts as save.
        click(home, R.id.personalInfoEditIcon);
        if (message != null) {
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for the server's answer in the dialog and confirms it; the screen then reloads. */
    private static void saved(HomeActivity home, String message) {
        ViewGroup tabs = home.findViewById(R.id.personal_info_scroll_layout);
        // The first tab view is captured so the reload can be recognised: the rebuilt tab row
        // holds a new child view there.
        android.view.View firstTab = tabs.getChildAt(0);
        waitUntil("answer " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for both a new first tab and the Personal Details title means the screen has
        // rebuilt and is back on its first tab.
        waitUntil("reload", () -> tabs.getChildAt(0) != firstTab && text(home, R.id.personalInfoTitle).equals("Personal Details"));
    }

    private static void tab(HomeActivity home, ViewGroup tabs, int index) {
        // The tile's label is read before the click so the title check compares against what that
        // tile shows.
        String name = ((TextView) tabs.getChildAt(index).findViewById(R.id.nameTv)).getText().toString();
        tabs.getChildAt(index).performClick();
        assertEquals(name, text(home, R.id.personalInfoTitle));
    }

    /** The bank rows that show a value (the same-account switch row has none). */
    private static java.util.List<String> bankRows(RecyclerView list) {
        java.util.List<String> rows = rows(list, R.id.personalInfoItemKey, R.id.personalInfoItemValue);
        // After the switch row, matched by its key prefix, is removed, the list holds the two
        // banks' four rows each.
        rows.removeIf(row -> row.startsWith("Reimbursement account same"));
        return rows;
    }
}
