/*
 * Static helpers shared across the app's screens, with no state of their own, covering several
 * jobs. They schedule and cancel a session-timeout broadcast, build input filters for text fields,
 * and copy lists. They also show toasts and dialogs, check connectivity, and map scheme or leave
 * strings to drawable ids. The alarm pair only works together when both calls use the same request
 * code, because the cancel builds an identical Intent to match the scheduled one. The leave
 * lookups come in two families, one keyed by display description and one by leave code, each with
 * icon, active and inactive variants.
 */
package com.norvenex.norvenexESS;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.norvenex.norvenexESS.data.entities.Copyable;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.receivers.SessionAlarmReceiver;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * The format uses the device's default locale for grouping and decimal marks, so 1234.5f gives
     * "1,234.50" in an English locale. Because the input is a float, large amounts lose precision
     * first: 12345678.9f is stored as 12345679 and prints "12,345,679.00".
     */
    public static String formatCurrencyWithTwoDecimals(float amount) {
        return String.format("%,.2f", amount);
    }

    /**
     * Schedules a one-shot broadcast to SessionAlarmReceiver `timeout` milliseconds from now. The
     * request code identifies this alarm, so calling again with the same code updates the same
     * PendingIntent and AlarmManager replaces the earlier alarm rather than adding a second one.
     */
    public static void setSessionAlarm(final Context context,int timeout, int reqCode) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SessionAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME counts from boot and ignores wall-clock changes, but it is not a wakeup
        // type, so a sleeping device delivers the broadcast only once it wakes.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timeout, pendingIntent);
    }

    /**
     * Cancels the alarm set by setSessionAlarm with the same reqCode. The Intent must target the
     * same receiver with the same request code, or the PendingIntent would not match and nothing
     * would be cancelled.
     */
    public static void cancelAlarm(final Context context,int reqCode) {
        Intent intent = new Intent(context, SessionAlarmReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and creates a fresh one,
        // which is then handed to AlarmManager.cancel to drop the scheduled alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Returns a filter that accepts an inserted chunk only if every character is an ASCII letter
     * or digit, so pasting "AB-12" inserts nothing at all rather than "AB12".
     */
    public static InputFilter getTextNumberOnlyInputFiler() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive with an empty source; returning it unchanged lets backspace
                // work, since the regex below needs at least one character and would otherwise
                // reject it.
                if (source.equals("")) {
                    return source;
                }
                // The whole chunk is tested at once, so accented letters or spaces anywhere in it
                // block the entire insertion.
                if (source.toString().matches("[a-zA-Z0-9]+")) {
                    return source;
                }
                // Returning an empty string replaces the proposed insertion with nothing, leaving
                // the field as it was.
                return "";
            }
        };
    }

    /**
     * Same accept-or-drop-all logic as the alphanumeric filter, but only ASCII letters pass, so
     * digits and spaces are refused.
     */
    public static InputFilter getTextOnlyInputFiler() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) {
                    return source;
                }
                if (source.toString().matches("[a-zA-Z]+")) {
                    return source;
                }
                return "";
            }
        };
    }

    /**
     * Same logic again with only the digits 0–9, so signs, decimal points and grouping commas are
     * refused.
     */
    public static InputFilter getNumberOnlyInputFiler() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) {
                    return source;
                }
                if (source.toString().matches("[0-9]+")) {
                    return source;
                }
                return "";
            }
        };
    }


    /**
     * Caps length only and adds no character check.
     */
    public static InputFilter[] getAccNoInputFilter(int maxLength) {
        InputFilter[] allFilters = new InputFilter[1];
        allFilters[0] = new InputFilter.LengthFilter(maxLength);
        return allFilters;
    }

    /**
     * Combines a length cap with the alphanumeric filter. With maxLength 11, typing a twelfth
     * character is cut by the length filter, and a hyphen is dropped by the second filter.
     */
    public static InputFilter[] getIFSCInputFilter(int maxLength) {
        InputFilter[] allFilters = new InputFilter[2];
        allFilters[0] = new InputFilter.LengthFilter(maxLength);
        // Android applies filters in array order, so the length cap trims the chunk first and the
        // character check then sees the trimmed text.
        allFilters[1] = getTextNumberOnlyInputFiler();
        return allFilters;
    }


    /**
     * Maps a scheme code to a drawable. Any unlisted code falls back to mbo1, the same as
     * SCH_ID_1, while a null code throws NullPointerException because Java's switch on a String
     * dereferences it.
     */
    public static int getIcon(String schemeCode) {
        switch (schemeCode) {
            case "SCH_ID_1":
                return R.drawable.mbo1;
            case "SCH_ID_2":
                return R.drawable.mbo3;
            case "SCH_ID_3":
                return R.drawable.mbo2;
            // SCH_ID_3 and SCH_ID_4 share mbo2, and SCH_ID_2 gets mbo3.
            case "SCH_ID_4":
                return R.drawable.mbo2;
            default:
                return R.drawable.mbo1;
        }
    }

    /**
     * Builds a new list by calling copy() on each element and casting the result to T. The cast is
     * unchecked, so a mismatched T surfaces only where the caller reads elements.
     */
    public static <T> ArrayList<T> copyList(List<? extends Copyable> resource) {
        ArrayList<T> temp = new ArrayList<>();
        try {
            for (Copyable item : resource) {
                // If any copy() throws, the loop stops there and the list so far is returned. A
                // null resource list likewise ends up as an empty list, because its
                // NullPointerException is caught below.
                temp.add((T) item.copy());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Shows a short toast pinned near the top of the screen instead of the default bottom
     * position.
     */
    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The offsets are in pixels: 10 to the right and 100 down from the top edge.
        toast.setGravity(Gravity.TOP, 10, 100);
        toast.show();
    }

    /**
     * Returns true only when the Wi-Fi or the mobile network reports CONNECTED. A missing
     * ConnectivityManager, or any other transport, yields false.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each getNetworkInfo call is made twice per type, once for the null check and once for
        // the state. A null result for one type just moves on to the other type.
        if (connectivityManager != null && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        }
        return false;
    }

    /**
     * Shows a Yes/No dialog and runs onConfirm only on Yes. No just closes it.
     */
    public static void showConfirmationDialog(Context context, String message,
                                              final DialogInterface.OnClickListener onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Non-cancelable means back or an outside tap cannot close it, so the user must pick a
        // button.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the callback runs, and the callback receives that
                // same dialog and the positive-button `which` value.
                onConfirm.onClick(dialog, which);

            }
        });
        // No callback is invoked here, so the caller cannot tell a No from the dialog simply
        // closing.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the session-expired message with a single button and no way to back out, leaving that
     * button as the only exit.
     */
    public static void showDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.session_expired));
        builder.setCancelable(false);
        // Clicking builds a Navigator from the same context and calls restartApp. The dialog is
        // not explicitly dismissed first.
        builder.setPositiveButton(context.getString(R.string.positive_button_name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Navigator navigator = new Navigator(context);
                navigator.restartApp();
            }
        });
        builder.show();
    }

    /**
     * Shows a non-cancelable message with a single OK button and returns the shown dialog so the
     * caller can dismiss it or attach listeners.
     */
    public static AlertDialog showAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // The single button is registered as the negative one. cancel() fires any cancel listener
        // the caller attached to the returned dialog, then dismisses.
        builder.setNegativeButton(context.getString(R.string.communication_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // show() creates and displays the dialog in one step, so the returned instance is already
        // visible.
        AlertDialog alertDialog = builder.show();
        return alertDialog;
    }


    /**
     * Looks up the icon by the exact, case-sensitive leave description. Unknown text and
     * "Compensatory Off" both get the generic "other" icon.
     */
    public static int getLeaveIcon(String leaveDesc) {
        switch (leaveDesc) {
            case "Casual Leave":
            // "Casual Leave 011" appears only in this lookup. The two description-based background
            // lookups below send it to their default "other" drawables.
            case "Casual Leave 011":
            case "Privilege Leave":
            case "Advance Leave":
                return R.drawable.eleave_annual_leave_icon;
            case "Maternity Leave":
                return R.drawable.eleave_maternity_leave_icon;
            case "Paternity Leave":
                return R.drawable.eleave_paternity_leave_icon;
            case "Study Leave":
                return R.drawable.eleave_study_leave_icon;
            case "Exam Leave":
                return R.drawable.eleave_exam_leave_icon;
            case "Marriage Leave":
                return R.drawable.eleave_marriage_leave_icon;
            case "Sick Leave":
                return R.drawable.eleave_medical_hospitalization_leave_icon;
            // Listed explicitly but resolves to the same drawable as the default branch.
            case "Compensatory Off":
                return R.drawable.eleave_other_leave_icon;
            default:
                return R.drawable.eleave_other_leave_icon;
        }
    }

    /**
     * Description-keyed inactive background. It has the same key set as getLeaveActiveBackground,
     * so each leave type switches between a matching pair.
     */
    public static int getLeaveInactiveBackground(String leaveDesc) {
        switch (leaveDesc) {
            case "Casual Leave":
            case "Privilege Leave":
            case "Advance Leave":
                return R.drawable.eleave_annual_leave_inactive;
            case "Maternity Leave":
                return R.drawable.eleave_maternity_leave_inactive;
            case "Paternity Leave":
                return R.drawable.eleave_paternity_leave_inactive;
            case "Study Leave":
                return R.drawable.eleave_study_leave_inactive;
            case "Exam Leave":
                return R.drawable.eleave_exam_leave_inactive;
            case "Marriage Leave":
                return R.drawable.eleave_marriage_leave_inactive;
            case "Sick Leave":
                return R.drawable.eleave_medical_hospitalization_leave_inactive;
            default:
                return R.drawable.eleave_other_leave_inactive;
        }
    }

    /**
     * Active counterpart of getLeaveInactiveBackground. A description added to one should be added
     * to the other to keep the pair consistent.
     */
    public static int getLeaveActiveBackground(String leaveDesc) {
        switch (leaveDesc) {
            case "Casual Leave":
            case "Privilege Leave":
            case "Advance Leave":
                return R.drawable.eleave_annual_leave;
            case "Maternity Leave":
                return R.drawable.eleave_maternity_leave;
            case "Paternity Leave":
                return R.drawable.eleave_paternity_leave;
            case "Study Leave":
                return R.drawable.eleave_study_leave;
            case "Exam Leave":
                return R.drawable.eleave_exam_leave;
            case "Marriage Leave":
                return R.drawable.eleave_marriage_leave;
            case "Sick Leave":
                return R.drawable.eleave_medical_hospitalization_leave;
            default:
                return R.drawable.eleave_other_leave;
        }
    }


    /**
     * Despite the name, this sets nothing and only returns a drawable id, here keyed by leave code
     * rather than description. Unknown codes and "OTHER" share the generic icon.
     */
    public static int setLeaveIcon(String leaveCode) {
        switch (leaveCode) {
            case "ANNUAL":
                return R.drawable.eleave_annual_leave_icon;
            case "OFFDAY":
                return R.drawable.eleave_offday_leave_icon;
            case "OFFDAYIL":
                return R.drawable.eleave_offdayil_leave_icon;
            case "UNPAID":
                return R.drawable.eleave_nopay_leave_icon;
            case "COMPASSIONATE":
                return R.drawable.eleave_compassionate_leave_icon;
            case "MATERNITY1-2":
                return R.drawable.eleave_maternityone_two_leave_icon;
            case "MATERNITY":
                return R.drawable.eleave_maternity_leave_icon;
            // "MARTERNITYEXT" must match the incoming code exactly as spelled. This entry and
            // FAMILYCARE use home_calendar icons, while their backgrounds use eleave_ drawables.
            case "MARTERNITYEXT":
                return R.drawable.home_calendar_maternityextleave_icon;
            case "PATERNITY":
                return R.drawable.eleave_paternity_leave_icon;
            case "RESERVIST":
                return R.drawable.eleave_reservist_leave_icon;
            case "FAMILYCARE":
                return R.drawable.home_calendar_familycareleave_icon;
            case "MATERNITY3":
                return R.drawable.eleave_maternitythree_leave_icon;
            case "MATERNITY4N":
                return R.drawable.eleave_maternityfourn_leave_icon;
            case "CHILDCARE":
                return R.drawable.eleave_childcare_sick_leave_icon;
            case "MARRIAGE":
                return R.drawable.eleave_marriage_leave_icon;
            case "SABBATICAL":
                return R.drawable.eleave_sabbatical_leave_icon;
            case "IN-LIEU":
                return R.drawable.eleave_inlieu_leave_icon;
            case "STUDY":
                return R.drawable.eleave_study_leave_icon;
            case "EXAM":
                return R.drawable.eleave_exam_leave_icon;
            case "HOSPLZN":
                return R.drawable.eleave_medical_hospitalization_leave_icon;
            // HOSPLZN and MEDICAL share one drawable here and in both background lookups.
            case "MEDICAL":
                return R.drawable.eleave_medical_hospitalization_leave_icon;
            case "OTHER":
                return R.drawable.eleave_other_leave_icon;
            default:
                return R.drawable.eleave_other_leave_icon;
        }

    }

    /**
     * Code-keyed inactive background. It covers the same codes as setLeaveIcon and
     * setLeaveActiveBackground, and unknown codes fall back to the "other" drawable.
     */
    public static int setLeaveInactiveBackground(String leaveCode) {
        switch (leaveCode) {
            case "ANNUAL":
                return R.drawable.eleave_annual_leave_inactive;
            case "OFFDAY":
                return R.drawable.eleave_offday_leave_inactive;
            case "OFFDAYIL":
                return R.drawable.eleave_offdayil_leave_inactive;
            case "UNPAID":
                return R.drawable.eleave_nopay_leave_inactive;
            case "COMPASSIONATE":
                return R.drawable.eleave_compassionate_leave_inactive;
            case "MATERNITY":
                return R.drawable.eleave_maternity_leave_inactive;
            case "MATERNITY1-2":
                return R.drawable.eleave_maternityone_two_leave_inactive;
            case "MARTERNITYEXT":
                return R.drawable.eleave_maternityext_leave_inactive;
            case "PATERNITY":
                return R.drawable.eleave_paternity_leave_inactive;
            case "RESERVIST":
                return R.drawable.eleave_reservist_leave_inactive;
            case "FAMILYCARE":
                return R.drawable.eleave_familycare_leave_inactive;
            case "MATERNITY3":
                return R.drawable.eleave_maternitythree_leave_inactive;
            case "MATERNITY4N":
                return R.drawable.eleave_maternityfourn_leave_inactive;
            case "CHILDCARE":
                return R.drawable.eleave_childcare_sick_leave_inactive;
            case "MARRIAGE":
                return R.drawable.eleave_marriage_leave_inactive;
            case "SABBATICAL":
                return R.drawable.eleave_sabbatical_leave_inactive;
            case "IN-LIEU":
                return R.drawable.eleave_inlieu_leave_inactive;
            case "STUDY":
                return R.drawable.eleave_study_leave_inactive;
            case "EXAM":
                return R.drawable.eleave_exam_leave_inactive;
            case "HOSPLZN":
                return R.drawable.eleave_medical_hospitalization_leave_inactive;
            case "MEDICAL":
                return R.drawable.eleave_medical_hospitalization_leave_inactive;
            case "OTHER":
                return R.drawable.eleave_other_leave_inactive;
            default:
                return R.drawable.eleave_other_leave_inactive;
        }

    }

    /**
     * Active counterpart of setLeaveInactiveBackground with an identical key set. Any code added
     * to one of the three code-keyed lookups needs matching entries in the other two.
     */
    public static int setLeaveActiveBackground(String leaveCode) {
        switch (leaveCode) {
            case "ANNUAL":
                return R.drawable.eleave_annual_leave;
            case "OFFDAY":
                return R.drawable.eleave_offday_leave;
            case "OFFDAYIL":
                return R.drawable.eleave_offdayil_leave;
            case "UNPAID":
                return R.drawable.eleave_nopay_leave;
            case "COMPASSIONATE":
                return R.drawable.eleave_compassionate_leave;
            case "MATERNITY":
                return R.drawable.eleave_maternity_leave;
            case "MATERNITY1-2":
                return R.drawable.eleave_maternityone_two_leave;
            case "MARTERNITYEXT":
                return R.drawable.eleave_maternityext_leave;
            case "PATERNITY":
                return R.drawable.eleave_paternity_leave;
            case "RESERVIST":
                return R.drawable.eleave_reservist_leave;
            case "FAMILYCARE":
                return R.drawable.eleave_familycare_leave;
            case "MATERNITY3":
                return R.drawable.eleave_maternitythree_leave;
            case "MATERNITY4N":
                return R.drawable.eleave_maternityfourn_leave;
            case "CHILDCARE":
                return R.drawable.eleave_childcare_sick_leave;
            case "MARRIAGE":
                return R.drawable.eleave_marriage_leave;
            case "SABBATICAL":
                return R.drawable.eleave_sabbatical_leave;
            case "IN-LIEU":
                return R.drawable.eleave_inlieu_leave;
            case "STUDY":
                return R.drawable.eleave_study_leave;
            case "EXAM":
                return R.drawable.eleave_exam_leave;
            case "HOSPLZN":
                return R.drawable.eleave_medical_hospitalization_leave;
            case "MEDICAL":
                return R.drawable.eleave_medical_hospitalization_leave;
            case "OTHER":
                return R.drawable.eleave_other_leave;
            default:
                return R.drawable.eleave_other_leave;
        }

    }

}
