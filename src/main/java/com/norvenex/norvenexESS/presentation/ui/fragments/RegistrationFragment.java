/*
 * Collects a new user's mobile-ID, employee ID, email, mobile number and joining date, checks them
 * locally, and posts them as JSON to a registration service. Taps on submit, the date field and
 * the back image all go through one shared click listener. Submit runs validateFields, which
 * either marks a single problem or calls sendRegistrationData. The progress dialog built in
 * initDialog is shown before the request is queued and dismissed from both the success and error
 * callbacks. The server's Status decides whether the result dialog's OK button also navigates
 * back.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stateful screen: every view reference below is filled by initView, so none may be used before
 * onCreateView has run.
 */
public class RegistrationFragment extends BaseFragment {

    private EditText userIdEt, mobileNumberEt, employeeIdEt, emailIdEt, dojEt;
    private TextView submitTv,errorTv;
    private LayoutInflater inflater;
    private View view;
    private ImageView backBtnImage;
    private Preferences mPreference;

    public static Fragment getInstance() {
        return new RegistrationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params from the container are not
        // applied to the root.
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_registration, null);
        // initView must run first because the listeners it attaches reference these fields;
        // initDialog must run before any submit can reach showProgress.
        initView();
        initDialog();
        mPreference=Preferences.getInstance(getViewContext());
        return view;
    }

    public void initView() {
        emailIdEt = (EditText) view.findViewById(R.id.emailId);
        employeeIdEt = (EditText) view.findViewById(R.id.employee_id_editText);
        userIdEt = (EditText) view.findViewById(R.id.user_id_editText);
        mobileNumberEt = (EditText) view.findViewById(R.id.mobile_number_editText);
        dojEt = (EditText) view.findViewById(R.id.doj_editText);
        // The date field opens a picker on click instead of taking typed input; the same
        // clickListener field is already set here because field initializers run before
        // onCreateView.
        dojEt.setOnClickListener(clickListener);
        submitTv = (TextView) view.findViewById(R.id.submitTv);
        submitTv.setOnClickListener(clickListener);
        errorTv=(TextView) view.findViewById(R.id.errorTv);
        backBtnImage=(ImageView)view.findViewById(R.id.back_image);
        backBtnImage.setOnClickListener(clickListener);

        emailIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets the red text and error icon that showEmailError sets, as soon as the user
                // starts editing, so a marked field clears on the first keystroke.
                hideError();
                emailIdEt.setTextColor(Color.parseColor("#585858"));
                emailIdEt.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only the shared error line is hidden here; this field has no per-field error
                // marking to undo.
                hideError();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        employeeIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideError();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mobileNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Mirrors the email watcher: undoes the red colour and icon left by
                // showMobileError on the next edit.
                hideError();
                mobileNumberEt.setTextColor(Color.parseColor("#585858"));
                mobileNumberEt.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view ID; any other view registered with this listener falls through
            // and does nothing.
            switch (v.getId()) {
                case R.id.submitTv:
                    hideError();
                    validateFields();
                    break;
                case R.id.doj_editText:
                    // Focus is cleared first so a keyboard-focused text field does not stay active
                    // behind the picker.
                    clearCurrentFocus();
                    hideError();
                    setDateOfJoin();
                    break;

                case R.id.back_image:
                    new Navigator(getViewContext()).goBack();
                    break;
            }
        }
    };

    /**
     * Puts today's year, zero-based month and day into the picker's arguments, tags the request as
     * "doj", and wires dateSetListener as the callback that will write the chosen date back into
     * dojEt.
     */
    private void setDateOfJoin() {
        DatePickerFragment newFragment = new DatePickerFragment();
        Calendar realStartDate = Calendar.getInstance();
        Bundle b = new Bundle();
        b.putInt("year", realStartDate.get(Calendar.YEAR));
        b.putInt("month", realStartDate.get(Calendar.MONTH));
        b.putInt("day", realStartDate.get(Calendar.DAY_OF_MONTH));
        b.putString("inputDateType", "doj");
        newFragment.setArguments(b);
        newFragment.setDojCallBack(dateSetListener);
        // Uses the framework fragment manager of the activity, not a support one.
        newFragment.show(getActivity().getFragmentManager(), "DOJ Date Picker");
    }

    /**
     * Each field is trimmed first, so a field holding only spaces counts as empty and blocks
     * submission.
     */
    private boolean checkEmpty() {
        return userIdEt.getText().toString().trim().isEmpty() || mobileNumberEt.getText().toString().trim().isEmpty()
                || employeeIdEt.getText().toString().trim().isEmpty() || emailIdEt.getText().toString().trim().isEmpty()
                || dojEt.getText().toString().trim().isEmpty();
    }

    /**
     * Returns true only for non-blank text that the platform email pattern accepts.
     */
    private boolean isValidEmail() {
        if (emailIdEt.getText().toString().trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailIdEt
                        .getText().toString()).matches()) {
            return false;
        } else {
            return true;
        }
    }

    public void showEmailError() {
        emailIdEt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.reset_password_error_icon, 0);
        emailIdEt.setTextColor(Color.parseColor("#ff0000"));
    }


        /**
         * Accepts exactly ten digits after trimming; a nine-digit entry, a leading + or an inner
         * space all fail.
         */
        private boolean isValidMobileNumber(){
        Boolean isValid=false;
        Pattern pattern = Pattern.compile("\\d{10}");
        Matcher matcher = pattern.matcher(mobileNumberEt.getText().toString().trim());
        isValid = matcher.matches();
        if(isValid){
            return true;
        }
        return false;
    }

    public void showMobileError() {
        mobileNumberEt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.reset_password_error_icon, 0);
        mobileNumberEt.setTextColor(Color.parseColor("#ff0000"));
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one problem is shown per
     * tap: blanks first via the text error line, then email, then mobile, each marked on its own
     * field.
     */
    private void validateFields() {
        try {
            // validating all fields are filled or not
            if (checkEmpty()) {
                showError(getViewContext().getString(R.string.all_fields_validation));
            } else if (!isValidEmail()) {
                // validating email id should be in correct pattern
                showEmailError();
            } else if (!isValidMobileNumber()) {
                // validating mobile number should be of 10 digits
                showMobileError();
            } else {
                // Reached only when every field is filled, the email matches and the mobile number
                // has ten digits.
                sendRegistrationData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearCurrentFocus() {
        if (getActivity().getCurrentFocus() != null)
            getActivity().getCurrentFocus().clearFocus();
    }

    private void hideError() {
        // INVISIBLE rather than GONE keeps the error line's space in the layout, so the form does
        // not shift when errors appear or vanish.
        errorTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String message) {
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(message);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; the user must press the positive
     * button. Only a status equal to "Success" in any letter case navigates back; any other status
     * just closes the dialog and leaves the form filled for another try.
     */
    private void showDialog(String message, final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.positive_button_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (status.equalsIgnoreCase("Success")) {
                    new Navigator(getViewContext()).goBack();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void sendRegistrationData() {
        // With no connection only a toast is shown and the progress dialog is never opened, so
        // there is nothing to dismiss.
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
        } else {

            showProgress();
            String url = "https://registration.example/ESSMOB/MobileRegistrationService/Register";
         AndroidApplication.getInstance().sslMethod(url);
            // A failure while putting a value is printed and skipped; the request is still sent
            // with whichever keys were added. Note that userIdEt's text goes out under the key
            // mobileID.
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("MobileNumber", mobileNumberEt.getText().toString().trim());
                jsonParams.put("empId", employeeIdEt.getText().toString().trim());
                jsonParams.put("emailId", emailIdEt.getText().toString().trim());
                jsonParams.put("doj", dojEt.getText().toString().trim());
                jsonParams.put("mobileID", userIdEt.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A response with Status but no dispMessage makes getString throw; the
                        // catch swallows it and no dialog appears, but hideProgrss below still
                        // runs.
                        if (response.has("Status")) {
                            showDialog(response.getString("dispMessage"), response.getString("Status"));
                        } else {
                            Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept outside the try so the progress dialog closes whatever the response
                    // held.
                    hideProgrss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
               try {
                   if (error != null) {

                           // This compares the full message text exactly. A null message takes
                           // the generic toast, and the spinner still closes below.
                           if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                               Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                           } else {
                               Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                           }
                   }

               }catch (Exception e){}
                    // Outside the try so the spinner closes even if showing a toast throws or the
                    // error is null.
                    hideProgrss();

                }
            });
            // The request only starts once it is added to the application's shared queue; the
            // callbacks above run later.
            AndroidApplication.getInstance().addToRequestQueue(sr);
        }

    }


    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // The picker supplies a zero-based month, which Calendar.set also expects, so month
            // index 2 formats as 03 under the MM pattern below.
            calendar.set(year, month, day);
            CharSequence tempDate;
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
            tempDate = dateFormatter.format(calendar.getTime());
            dojEt.setText(tempDate);
        }
    };

    private Dialog dialog;
    /**
     * Builds a title-less dialog with a transparent window so only the progress layout is visible;
     * created once per view and reused by every submit.
     */
    public void initDialog(){
        dialog = new Dialog(getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void showProgress(){
        dialog.show();
        // Made non-cancelable so back or outside taps cannot hide the spinner while the request is
        // still in flight.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
    public void hideProgrss(){
        dialog.dismiss();
    }

}
