/*
 * Change-password screen that acts as the view for ChangePasswordPresenter. Taps on confirm and on
 * the three eye icons go to the presenter, which reads the three fields through the getters. It
 * calls back to show errors, toggle each field's visibility and icon, or show the success dialog.
 * Two arguments, show_action_bar and userId, are set by newInstance and read in onCreate, and they
 * choose the mode. With show_action_bar the confirm tap takes the after-reset path with the
 * userId; otherwise it takes the normal confirm path. The activity's support action bar is hidden
 * while the view is built and shown again in onDestroy.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ChangePasswordEntity;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.presenters.ChangePasswordPresenter;
import com.norvenex.norvenexESS.presentation.ui.ChangePasswordView;

public class ChangePasswordFragment extends BaseFragment implements ChangePasswordView {

    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private EditText reEnterPasswordEt;
    private TextView confirmBtn;
    private ImageView backBtn;
    private TextView errorTv;
    private ImageView viewOldPasswordBtn;
    private ImageView viewNewPasswordBtn;
    private ImageView viewReenterPasswordBtn;
    private ChangePasswordFragmentListener fragmentListener;

    private ChangePasswordPresenter presenter;
    private String userId;
    private boolean showActionBar;

    /**
     * Use this rather than the constructor, because onCreate reads both values from the arguments
     * and has nothing to read without them.
     */
    public static Fragment newInstance(boolean showActionBar, String userId) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_action_bar", showActionBar);
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is null unless newInstance or setArguments ran, in which case this line
        // throws.
        showActionBar = bundle.getBoolean("show_action_bar");
        userId = bundle.getString("userId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after onCreateView has wired the click listener and
        // before any tap can arrive. It gets this fragment as its view.
        presenter = new ChangePasswordPresenter(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is expected to implement the listener. If it does not, the
            // ClassCastException is printed and fragmentListener stays null.
            fragmentListener = (ChangePasswordFragmentListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Shows the action bar again after initViews hid it; like initViews, this casts the host
        // to AppCompatActivity.
        if(((AppCompatActivity)getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        super.onDestroy();
    }


    @Override
    public String onSetTitle() {
        return "Change password";
    }

    private void initViews(View rootView) {
        // When a support action bar exists it is only hidden and the layout is left alone,
        // whatever show_action_bar says. Only without one does show_action_bar reveal the
        // fragment's own bar and make the old-password row invisible. INVISIBLE keeps that row's
        // space in the layout.
        if(((AppCompatActivity)getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        else if(showActionBar){
            rootView.findViewById(R.id.action_bar_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.old_password_layout).setVisibility(View.INVISIBLE);
        }
        oldPasswordEt = rootView.findViewById(R.id.old_password_et);
        newPasswordEt = rootView.findViewById(R.id.new_password_et);
        reEnterPasswordEt = rootView.findViewById(R.id.re_enter_password_et);
        confirmBtn = rootView.findViewById(R.id.confirm_tv);
        confirmBtn.setOnClickListener(clickListener);
        backBtn = rootView.findViewById(R.id.back);
        backBtn.setOnClickListener(clickListener);
        errorTv = rootView.findViewById(R.id.error_tv);
        viewOldPasswordBtn = rootView.findViewById(R.id.view_old_password_iv);
        viewOldPasswordBtn.setOnClickListener(clickListener);
        viewNewPasswordBtn = rootView.findViewById(R.id.view_new_password_iv);
        viewNewPasswordBtn.setOnClickListener(clickListener);
        viewReenterPasswordBtn = rootView.findViewById(R.id.view_reenter_password_iv);
        viewReenterPasswordBtn.setOnClickListener(clickListener);
    }

    @Override
    public void showError(String errorMessage) {
        // Made visible here and hidden again at the start of every confirm tap.
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(errorMessage);
    }

    private void hideError(){
        errorTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getReenterPassword() {
        return reEnterPasswordEt.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return newPasswordEt.getText().toString();
    }

    @Override
    public String getOldPassword() {
        return oldPasswordEt.getText().toString();
    }

    @Override
    public void showChangePasswordSuccess(ChangePasswordEntity changePasswordEntity) {
        // The dialog shows the server's dispMessage from the entity.
        showDialog(changePasswordEntity.dispMessage);
    }

    private void showDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(message);
        // Not cancelable, so the dialog ends only through Ok, and Ok is what notifies the
        // presenter.
        dialog.setCancelable(false);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
                presenter.dialogOkClicked();
            }
        });
        dialog.show();
    }

    @Override
    public boolean isOldPasswordVisible() {
        // A field counts as visible only when its input type equals the visible-password variation
        // exactly. showOldPassword sets that value, and hideOldPassword replaces it with class
        // text plus the password variation, so the test turns false. The same test and pair apply
        // to the other two fields.
        return oldPasswordEt.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    @Override
    public void hideOldPassword() {
        oldPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Moves the cursor back to the end of the text after the input type change, so typing
        // continues where it stopped.
        oldPasswordEt.setSelection(oldPasswordEt.length());
    }

    @Override
    public void showOldPassword() {
        oldPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        oldPasswordEt.setSelection(oldPasswordEt.length());
    }

    @Override
    public boolean isNewPasswordVisible() {
        return newPasswordEt.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    @Override
    public void hideNewPassword() {
        newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEt.setSelection(newPasswordEt.length());
    }

    @Override
    public void showNewPassword() {
        newPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        newPasswordEt.setSelection(newPasswordEt.length());
    }

    @Override
    public boolean isReenterPasswordVisible() {
        return reEnterPasswordEt.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    @Override
    public void hideReenterPassword() {
        reEnterPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        reEnterPasswordEt.setSelection(reEnterPasswordEt.length());
    }

    @Override
    public void showReenterPassword() {
        reEnterPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        reEnterPasswordEt.setSelection(reEnterPasswordEt.length());
    }

    @Override
    public void setViewOldPasswordActive(boolean isActive) {
        // Swaps the eye icon between the active and inactive drawables; the presenter decides
        // which one, here and for the other two icons.
        if(isActive)
            viewOldPasswordBtn.setImageResource(R.drawable.view_password_active);
        else
            viewOldPasswordBtn.setImageResource(R.drawable.view_password_inactive);
    }

    @Override
    public void setViewNewPasswordActive(boolean isActive) {
        if(isActive)
            viewNewPasswordBtn.setImageResource(R.drawable.view_password_active);
        else
            viewNewPasswordBtn.setImageResource(R.drawable.view_password_inactive);
    }

    @Override
    public void setViewReenterPasswordActive(boolean isActive) {
        if(isActive)
            viewReenterPasswordBtn.setImageResource(R.drawable.view_password_active);
        else
            viewReenterPasswordBtn.setImageResource(R.drawable.view_password_inactive);
    }

    /*-------------------------- Listeners  ------------------------------*/
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tap is routed by view id; ids not listed fall through and do nothing.
            switch (view.getId()){
                case R.id.back:
                    new Navigator(getViewContext()).goBack();
                    break;
                case R.id.confirm_tv:
                    // Any earlier error is hidden before each confirm, so only the outcome of this
                    // attempt is shown.
                    hideError();
                    // show_action_bar selects the after-reset call, which passes the userId from
                    // the arguments; otherwise the presenter's normal confirm runs.
                    if(showActionBar)
                        presenter.changePasswordAfterResetClicked(userId);
                    else
                        presenter.confirmClicked();
                    break;
                case R.id.view_old_password_iv:
                    presenter.viewOldPasswordClicked();
                    break;
                case R.id.view_new_password_iv:
                    presenter.viewNewPasswordClicked();
                    break;
                case R.id.view_reenter_password_iv:
                    presenter.viewReenterPasswordClicked();
                    break;
            }
        }
    };

    /**
     * Callback the host activity implements; onAttach stores it in fragmentListener.
     */
    public interface ChangePasswordFragmentListener{
        void onBackClicked();
    }
}
