/*
 * Collects a user ID, email, date of birth and date of joining for a password reset, and passes
 * the submit, back and dialog-OK actions to ResetPasswordPresenter, which reads the values back
 * through the ResetPasswordView getters. One click listener routes taps by view id. The date
 * fields are filled only by DatePickerFragment dialogs, whose callbacks write a dd/MM/yyyy string
 * into the view. showError and showEmailError mark problems, and editing the email or user ID
 * field, or tapping a date field or submit, hides the error text again.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;
import com.norvenex.norvenexESS.presentation.presenters.ResetPasswordPresenter;
import com.norvenex.norvenexESS.presentation.ui.ResetPasswordView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ResetPasswordFragment extends BaseFragment implements ResetPasswordView {

    /**
     * Created in onViewCreated with this fragment as its view. It is used by the submit and back
     * taps and by the OK button of the success dialog.
     */
    private ResetPasswordPresenter presenter;

    private TextView submitButtonTv;
    /**
     * These are TextViews, not EditTexts. Their text is set only by the date picker callbacks
     * below.
     */
    private TextView dobEt;
    private TextView dojEt;
    private EditText userIdEt;
    private EditText emailIdEt;
    private EditText corpCodeEt;

    private ImageView backArrowIv;
    private TextView errorTv;

    /**
     * Returns a new instance with no arguments, because this screen needs no input to start.
     */
    public static Fragment getInstance() {
        return new ResetPasswordFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, null);
        // Runs before the view is returned, so every field and listener is set before the
        // presenter can call back.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built after initViews, so the getters it calls never read unset fields.
        presenter = new ResetPasswordPresenter(this);
    }

    /**
     * Looks up each widget and gives the dob, doj, submit and back views the same onClickListener,
     * whose switch depends on exactly these ids.
     */
    private void initViews(View view) {
        userIdEt = (EditText) view.findViewById(R.id.userId);
        emailIdEt = (EditText) view.findViewById(R.id.emailId);
        dobEt = (TextView) view.findViewById(R.id.dob);
        dobEt.setOnClickListener(onClickListener);
        dojEt = (TextView) view.findViewById(R.id.doj);
        dojEt.setOnClickListener(onClickListener);
        submitButtonTv = (TextView) view.findViewById(R.id.submitTv);
        submitButtonTv.setOnClickListener(onClickListener);
        backArrowIv = (ImageView) view.findViewById(R.id.back);
        backArrowIv.setOnClickListener(onClickListener);
        errorTv = (TextView) view.findViewById(R.id.errorTv);


        // beforeTextChanged fires before every edit and undoes the text color and trailing icon
        // that showEmailError set, so the email error mark lasts only until the user types.
        emailIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideError();
                emailIdEt.setTextColor(Color.parseColor("#585858"));
                emailIdEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only hides the shared error text; the user ID field has no separate error mark to reset.
        userIdEt.addTextChangedListener(new TextWatcher() {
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
    }

    @Override
    public void showResetPasswordSuccess(ResetPasswordEntity resetPasswordEntity) {
        //should display alert dialog to inform the user
        showDialog(resetPasswordEntity.dispMessage);
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        // With cancel turned off, back presses and outside taps do not close the dialog, so the OK
        // button is the only exit and dialogOkClicked always runs.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.positive_button_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The user ID is trimmed here, unlike in getUserID: " ab12 " is passed as "ab12".
                presenter.dialogOkClicked(userIdEt.getText().toString().trim());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public String getUserID() {
        //this should return the user ID in the UI - userIdEt
        return userIdEt.getText().toString();
    }

    @Override
    public String getEmailID() {
        return emailIdEt.getText().toString();
    }

    @Override
    public String getDOB() {
        // Holds a dd/MM/yyyy date once one is picked; before that it is whatever text the layout
        // gave the view.
        return dobEt.getText().toString();
    }

    @Override
    public String getDOJ() {
        return dojEt.getText().toString();
    }

    @Override
    public String getCorpCode() {
        return "";
    }

    @Override
    public void showError(String displayMessage) {
        // The error view is made visible before its text is set; hideError hides it again.
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(displayMessage);
    }

    @Override
    public void showEmailError() {
        emailIdEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reset_password_error_icon, 0);
        emailIdEt.setTextColor(Color.parseColor("#ff0000"));
    }

    private void hideError() {
        // INVISIBLE rather than GONE keeps the error view's space, so the form does not shift when
        // errors come and go.
        errorTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Both date taps clear focus and the error before opening a picker. Submit clears any old
     * error before the presenter checks the input again. Back leaves the error as it is.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dob:
                    hideError();
                    clearCurrentFocus();
                    setDateOfBirth();
                    break;
                case R.id.doj:
                    clearCurrentFocus();
                    hideError();
                    setDateOfJoin();
                    break;
                case R.id.submitTv:
                    hideError();
                    presenter.resetSubmitClicked();
                    break;
                case R.id.back:
                    presenter.backClicked();
                    break;
            }
        }
    };

    private void clearCurrentFocus() {
        // getCurrentFocus returns null when no view has focus, so it is checked before clearFocus
        // is called.
        if (null != getActivity().getCurrentFocus()) {
            getActivity().getCurrentFocus().clearFocus();
        }
    }

    /**
     * Passes today's year, month and day plus a "dob" tag as arguments. The month is Calendar's
     * zero-based value, for example March is 2. The dialog is registered with dobDateSetListener
     * and shown through the activity's platform FragmentManager.
     */
    private void setDateOfBirth() {
        DatePickerFragment datePickerDobFragment = new DatePickerFragment();
        Calendar cal = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "dob");
        datePickerDobFragment.setArguments(args);
        datePickerDobFragment.setDobCallBack(dobDateSetListener);
        datePickerDobFragment.show(getActivity().getFragmentManager(), "DOB Date Picker");
    }

    /**
     * The month arrives zero-based, as Calendar expects, so it goes straight into cal.set. For
     * example, 1990, 4, 7 becomes "07/05/1990". The time fields keep the current time, but the
     * format drops them.
     */
    DatePickerDialog.OnDateSetListener dobDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            dobEt.setText(sdf.format(cal.getTime()));
        }
    };

    /**
     * Same as setDateOfBirth, but tagged "doj" and wired to dojDateSetListener through
     * setDojCallBack.
     */
    private void setDateOfJoin() {
        DatePickerFragment datePickerDojFragment = new DatePickerFragment();
        Calendar cal = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "doj");
        datePickerDojFragment.setArguments(args);
        datePickerDojFragment.setDojCallBack(dojDateSetListener);
        datePickerDojFragment.show(getActivity().getFragmentManager(), "DOJ Date Picker");
    }

    DatePickerDialog.OnDateSetListener dojDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            // Uses the same dd/MM/yyyy pattern as the birth date, so getDOB and getDOJ return
            // strings in one format.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            dojEt.setText(sdf.format(cal.getTime()));
        }
    };

}
