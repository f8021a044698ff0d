/*
 * Loads and edits the signed-in user's personal details. On construction it fills the name and
 * company from stored preferences, then fetches the full details through a network interactor and
 * stores any request token the result carries. Saving posts the edited JSON through a second
 * interactor. resetData reloads the details from stored preferences instead of the network, using
 * the same subscriber type. A shared progress dialog opens as each request starts and is closed in
 * every subscriber callback. resume refreshes the profile photo, and the edit-photo screen opens
 * only after the permission check passes.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;
import com.norvenex.norvenexESS.data.entities.mapper.PersonalInfoJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.UpdateInfoJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.PreferenceRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.PersonalInfoInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.UpdateInfoInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.PersonalInfoView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONObject;

public class PersonalInfoPresenter extends Presenter {
    /**
     * The view uses this code when it requests the permissions needed before the photo can be
     * edited.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 4096;

    private final PersonalInfoView mView;

    private Dialog dialog;

    private Context context;

    /**
     * Both fields are typed as the general Interactor, so only execute is called on them here.
     */
    private Interactor personalInfoInteractor;
    private Interactor updateInfoInteractor;


    public PersonalInfoPresenter(PersonalInfoView view) {
        super(view);
        mView = view;
        context=mView.getViewContext();
        // The dialog must be built before getPersonalInfoData below, which shows it straight away.
        initDialog();
        personalInfoInteractor = new PersonalInfoInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new PersonalInfoDataSubscriber(authHandler),
                new NetworkRepository(context, new PersonalInfoJsonMapper(context)));
        updateInfoInteractor = new UpdateInfoInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new UpdateInfoSubscriber(authHandler),
                new NetworkRepository(context, new UpdateInfoJsonMapper(context)));
        // The name and company come from local preferences, so the header is filled without
        // waiting for the request started next.
        setUserInfo();
        getPersonalInfoData();
    }

    public void getPersonalInfoData() {
        showProgrss();
        personalInfoInteractor.execute();
    }

    private void setUserInfo() {
        Preferences preferences = Preferences.getInstance(context);
        mView.setName(preferences.getUserName());
        mView.setCompanyName(preferences.getGlobalCompanyName());
    }

    /**
     * The image URL is rebuilt on every resume, so a pin or token stored since the last visit
     * takes effect when the screen returns.
     */
    @Override
    public void resume() {
        showProfileImage();
    }

    class PersonalInfoDataSubscriber extends ResponseSubscriber<PersonalInfoEntity> {

        PersonalInfoDataSubscriber(AuthenticationHandler authHandler){
            super(authHandler);
        }
        /**
         * The request token is stored before the details are handed to the view.
         */
        @Override
        protected void onSuccess(PersonalInfoEntity result) {
            hideProgrss();
            saveRequestToken(result.reqToken);
            mView.loadPersonalInfoDetails(result);
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * The regex "\\\\/" matches a backslash followed by a slash, so an escaped slash in the
     * serialized JSON, such as "a\/b", is sent as "a/b". The request token goes as a separate
     * argument.
     */
    public void saveClicked(String reqToken, JSONObject json) {
        showProgrss();
        updateInfoInteractor.execute(reqToken, json.toString().replaceAll("\\\\/", "/"));
    }

    class UpdateInfoSubscriber extends ResponseSubscriber<UpdateInfoEntity> {

        UpdateInfoSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(UpdateInfoEntity result) {
            hideProgrss();
            mView.updateInfoDetailsSuccess(result);
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * The stored pin and token become the last two path segments. For example, pin 1234 and token
     * abc give ".../ImgUpload/1234/abc".
     */
    private void showProfileImage() {
        Preferences preferences = Preferences.getInstance(context);
        String imageUrl = "https://ess.example/ESSMOB/REST/ImgUpload/"+preferences.getPin()+"/"+preferences.getToken();
        mView.showProfileImage(imageUrl);
    }

    /**
     * On API 23 and above, a missing write storage, read storage or camera permission makes the
     * view request them. Otherwise, or below API 23, the edit photo screen opens at once.
     */
    public void profileImageClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            mView.requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
        } else {
            navigateToEditPhoto();
        }
    }

    public void storagePermissionGranted() {
    }

    /**
     * The toast text comes from a string resource rather than from an error message.
     */
    public void storagePermissionDenied() {
        Utils.showToast(mView.getViewContext(), context.getString(R.string.personal_info_permission));
    }

    private void navigateToEditPhoto() {
        new Navigator(context).navigateToEditPhoto();
    }

    public void changePasswordClicked() {
        new Navigator(context).navigateToChangePassword(false,"");
    }

    /**
     * A null token is skipped, so the token stored earlier stays in place.
     */
    private void saveRequestToken(String reqToken){
        Preferences prefs = Preferences.getInstance(context);
        if (reqToken != null)
            prefs.saveReqToken(reqToken);
    }

    /**
     * Builds a one-off interactor over the preference repository instead of the network but reuses
     * PersonalInfoDataSubscriber. The view is therefore reloaded and the token stored exactly as
     * after the first fetch.
     */
    public void resetData(){
        PersonalInfoInteractor interactor = new PersonalInfoInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new PersonalInfoDataSubscriber(authHandler),
                new PreferenceRepository(context, new PersonalInfoJsonMapper(context)));
        showProgrss();
        interactor.execute();
    }
    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        // Closes the progress dialog if it is still on screen when the presenter is destroyed. The
        // field itself is kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    @Override
    public void onError(String message) {

    }

    /**
     * Uses the view's context, the same object the constructor stored in context.
     */
    public void initDialog() {
        dialog = new Dialog(mView.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The dialog cannot be cancelled, so only a subscriber callback or destroy closes it.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }
}
